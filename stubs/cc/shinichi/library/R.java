// Stand-in for the BigImageViewPager library's resource ids: a small replacement written from the
// app's calls. The library's art is not here, so each id names a framework drawable of like use.
package cc.shinichi.library;

public final class R {
    public static final class drawable {
        public static final int ic_action_close = android.R.drawable.ic_menu_close_clear_cancel;
        public static final int icon_download_new = android.R.drawable.stat_sys_download;
        public static final int shape_indicator_bg = android.R.drawable.toast_frame;
        public static final int load_failed = android.R.drawable.ic_menu_report_image;
    }
}
