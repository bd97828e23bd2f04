// Stand-in for the BigImageViewPager library: a small replacement written from the app's calls.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of images full screen, one per page, starting at the given index, loaded with
 * Glide (the error placeholder when one fails), with a "2/5" indicator and a tap to close when
 * those are on. Drag-to-close, zoom timing, the close and download buttons and the download folder
 * are kept only.
 */
public class ImagePreview {
    /**
     * The library's strategy enum also offers other loading strategies. This stub has only
     * Default, and start() never reads the value that was set.
     */
    public enum LoadStrategy {
        Default
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList = new ArrayList<>();
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private String folderName = "";
    private int zoomTransitionDuration;
    private boolean showErrorToast, enableClickClose, enableDragClose, enableUpDragClose,
            enableDragCloseIgnoreScale, showCloseButton, showDownButton, showIndicator;
    private int closeIconResId, downIconResId, indicatorShapeResId, errorPlaceHolder;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) { this.context = context; return this; }

    public ImagePreview setIndex(int index) { this.index = index; return this; }

    public ImagePreview setImageList(List<String> imageList) { this.imageList = imageList; return this; }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) { this.loadStrategy = loadStrategy; return this; }

    public ImagePreview setFolderName(String folderName) { this.folderName = folderName; return this; }

    public ImagePreview setZoomTransitionDuration(int duration) { zoomTransitionDuration = duration; return this; }

    public ImagePreview setShowErrorToast(boolean value) { showErrorToast = value; return this; }

    public ImagePreview setEnableClickClose(boolean value) { enableClickClose = value; return this; }

    public ImagePreview setEnableDragClose(boolean value) { enableDragClose = value; return this; }

    public ImagePreview setEnableUpDragClose(boolean value) { enableUpDragClose = value; return this; }

    public ImagePreview setEnableDragCloseIgnoreScale(boolean value) { enableDragCloseIgnoreScale = value; return this; }

    public ImagePreview setShowCloseButton(boolean value) { showCloseButton = value; return this; }

    public ImagePreview setCloseIconResId(int resId) { closeIconResId = resId; return this; }

    public ImagePreview setShowDownButton(boolean value) { showDownButton = value; return this; }

    public ImagePreview setDownIconResId(int resId) { downIconResId = resId; return this; }

    public ImagePreview setShowIndicator(boolean value) { showIndicator = value; return this; }

    public ImagePreview setIndicatorShapeResId(int resId) { indicatorShapeResId = resId; return this; }

    public ImagePreview setErrorPlaceHolder(int resId) { errorPlaceHolder = resId; return this; }

    public void start() {
        // The library opens its own preview activity. This stub instead shows a full-screen Dialog
        // on the given context.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        final List<String> images = imageList;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a plain ImageView fitted to the screen, so it cannot be
                // pinch-zoomed, unlike the library's viewer.
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, new ViewGroup.LayoutParams(-1, -1));
                Glide.with(context).load(images.get(position)).error(errorPlaceHolder)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (showErrorToast) Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(image);
                if (enableClickClose) image.setOnClickListener(v -> dialog.dismiss());
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        if (showIndicator && images.size() > 1) {
            TextView indicator = new TextView(context);
            indicator.setTextColor(Color.WHITE);
            if (indicatorShapeResId != 0) indicator.setBackgroundResource(indicatorShapeResId);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = (int) (40 * context.getResources().getDisplayMetrics().density);
            root.addView(indicator, lp);
            indicator.setText((index + 1) + "/" + images.size());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setText((position + 1) + "/" + images.size());
                }
            });
        }
        pager.setCurrentItem(index, false);
        dialog.setContentView(root);
        dialog.show();
    }
}
