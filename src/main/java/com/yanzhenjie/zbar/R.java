package com.yanzhenjie.zbar;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int corner_color = 2130968926;
        public static final int corner_gravity = 2130968927;
        public static final int corner_width = 2130968929;
        public static final int seekBarRotation = 2130969581;
    }

    public static final class color {
        private color() {
        }

        public static final int common_color = 2131099722;
        public static final int dialog_pro_color = 2131099768;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int scan_frame_width = 2131166629;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int circle_trans_black = 2131230827;
        public static final int scanner_album = 2131231096;
        public static final int scanner_back_img = 2131231097;
        public static final int scanner_light = 2131231098;
        public static final int shadow = 2131231102;
        public static final int shape_dialog_bg = 2131231103;
    }

    public static final class id {
        private id() {
        }

        public static final int CW270 = 2131361806;
        public static final int CW90 = 2131361807;
        public static final int cnv_left_bottom = 2131362002;
        public static final int cnv_left_top = 2131362003;
        public static final int cnv_right_bottom = 2131362004;
        public static final int cnv_right_top = 2131362005;
        public static final int cp = 2131362039;
        public static final int fl_scan = 2131362195;
        public static final int fl_title = 2131362196;
        public static final int iv_album = 2131362323;
        public static final int iv_flash = 2131362325;
        public static final int iv_scan_line = 2131362334;
        public static final int leftBottom = 2131362349;
        public static final int leftTop = 2131362351;
        public static final int mo_scanner_back = 2131362453;
        public static final int pb_loading = 2131362560;
        public static final int rightBottom = 2131362629;
        public static final int rightTop = 2131362631;
        public static final int sv = 2131362745;
        public static final int tv_des = 2131362837;
        public static final int tv_hint = 2131362840;
        public static final int tv_title = 2131362856;
        public static final int vsb_zoom = 2131362908;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_qr = 2131558462;
        public static final int dialog_loading = 2131558494;
        public static final int view_scan = 2131558667;
    }

    public static final class raw {
        private raw() {
        }

        public static final int qrcode = 2131755009;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820592;
    }

    public static final class style {
        private style() {
        }

        public static final int ActivityTranslucent = 2131886080;
        public static final int AlertDialogStyle = 2131886083;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] CornerView = { 2130968926, 2130968927, 2130968929 };
        public static final int CornerView_corner_color = 0;
        public static final int CornerView_corner_gravity = 1;
        public static final int CornerView_corner_width = 2;
        public static final int[] VerticalSeekBar = { 2130969581 };
        public static final int VerticalSeekBar_seekBarRotation = 0;
    }

    public static final class xml {
        private xml() {
        }

        public static final int qr_file_paths = 2132017156;
    }
}
