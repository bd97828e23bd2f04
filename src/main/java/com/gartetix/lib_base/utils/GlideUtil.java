/*
 * Static helpers that start Glide image loads into an ImageView or a CustomTarget. The source
 * object may be a Uri, a String, a File or an Integer drawable resource id. Every method first
 * returns quietly when the context or target is empty or the context is a destroyed Activity, and
 * all but loadUserAvatar also return when the source is empty. Each then builds RequestOptions,
 * picks the matching load overload by the source's runtime type, and applies the options before
 * into(). A source of any other type starts no load and leaves the target as it was; the only
 * shared state is the fallback drawable constant.
 */
package com.gartetix.lib_base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.gartetix.lib_base.R;

import java.io.File;

public class GlideUtil {

    /**
     * Unlike load, obj is not checked for emptiness here; a null obj loads as a null String, so
     * the view shows the default avatar instead of keeping an earlier picture.
     */
    public static <T> void loadUserAvatar(Context context, T obj, final ImageView imageView) {
        // ObjectUtils.isEmpty is true for null, so a missing context or view ends the call with no
        // load and no error.
        if (ObjectUtils.isEmpty(context)) return;
        if (ObjectUtils.isEmpty(imageView)) return;
        // Glide.with on an Activity that is already destroyed throws, so the call ends here
        // instead; other contexts, such as the application, skip this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) return;
        }
        // The default avatar is shown both while loading and on failure. RESOURCE disk caching
        // stores only the decoded, transformed result, not the downloaded source, and the memory
        // cache stays on.
        RequestOptions options = new RequestOptions().error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);
        // Glide.with binds the request to the lifecycle of the given context, so with an Activity
        // context the load is paused and cleared along with that Activity.
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = null;
        if (obj instanceof Uri) {
            requestBuilder = manager.load((Uri) obj);
        } else if (obj instanceof String || obj == null) {
            requestBuilder = manager.load((String) obj);
        } else if (obj instanceof File) {
            requestBuilder = manager.load((File) obj);
        } else if (obj instanceof Integer) {
            requestBuilder = manager.load((Integer) obj);
        }
        // Null here only when obj was of some other type, such as a Bitmap; then nothing loads and
        // the view keeps its current drawable.
        if (ObjectUtils.isEmpty(requestBuilder)) return;
        requestBuilder.apply(options).into(imageView);
    }

    /**
     * The error image for both load overloads, the listener load and loadBitmap; it is also their
     * placeholder, except in the overload that takes placeholderImg.
     */
    private static final int errorImg = R.drawable.default_image;
    private static String TAG = "GlideUtil";

    public static <T> void load(Context context, T obj, final ImageView imageView) {
        if (ObjectUtils.isEmpty(context)) return;
        // For a String source ObjectUtils.isEmpty is also true on "", so an empty URL ends the
        // call and the view keeps its old picture.
        if (ObjectUtils.isEmpty(obj)) return;
        if (ObjectUtils.isEmpty(imageView)) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) return;
        }
        RequestOptions options = new RequestOptions().error(errorImg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .placeholder(errorImg);
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = null;
        if (obj instanceof Uri) {
            requestBuilder = manager.load((Uri) obj);
        } else if (obj instanceof String) {
            requestBuilder = manager.load((String) obj);
        } else if (obj instanceof File) {
            requestBuilder = manager.load((File) obj);
        } else if (obj instanceof Integer) {
            requestBuilder = manager.load((Integer) obj);
        }
        if (ObjectUtils.isEmpty(requestBuilder)) return;
        requestBuilder.apply(options).into(imageView);
    }

    /**
     * Same as the three-argument load, but the caller picks the drawable shown while loading;
     * failures still show errorImg.
     */
    public static <T> void load(Context context, T obj, final ImageView imageView, int placeholderImg) {
        if (ObjectUtils.isEmpty(context)) return;
        if (ObjectUtils.isEmpty(obj)) return;
        if (ObjectUtils.isEmpty(imageView)) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) return;
        }
        RequestOptions options = new RequestOptions().error(errorImg)
                .placeholder(placeholderImg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = null;
        if (obj instanceof Uri) {
            requestBuilder = manager.load((Uri) obj);
        } else if (obj instanceof String) {
            requestBuilder = manager.load((String) obj);
        } else if (obj instanceof File) {
            requestBuilder = manager.load((File) obj);
        } else if (obj instanceof Integer) {
            requestBuilder = manager.load((Integer) obj);
        }
        if (ObjectUtils.isEmpty(requestBuilder)) return;
        requestBuilder.apply(options).into(imageView);
    }

    /**
     * The listener is attached to this request before the options, so it is told of this request's
     * success or failure; it is a raw RequestListener, so its type parameter is not checked
     * against Drawable.
     */
    public static <T> void load(Context context, T obj, final ImageView imageView, RequestListener requestListener) {
        if (ObjectUtils.isEmpty(context)) return;
        if (ObjectUtils.isEmpty(obj)) return;
        if (ObjectUtils.isEmpty(imageView)) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) return;
        }
        RequestOptions options = new RequestOptions().error(errorImg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .placeholder(errorImg);
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = null;
        if (obj instanceof Uri) {
            requestBuilder = manager.load((Uri) obj);
        } else if (obj instanceof String) {
            requestBuilder = manager.load((String) obj);
        } else if (obj instanceof File) {
            requestBuilder = manager.load((File) obj);
        } else if (obj instanceof Integer) {
            requestBuilder = manager.load((Integer) obj);
        }
        if (ObjectUtils.isEmpty(requestBuilder)) return;
        requestBuilder.listener(requestListener).apply(options).into(imageView);
    }

    /**
     * Decodes the source as a Bitmap and hands it to the caller's CustomTarget rather than an
     * ImageView; the placeholder and error drawables reach the target through its load-started and
     * load-failed callbacks.
     */
    public static <T> void loadBitmap(Context context, T obj, CustomTarget target) {
        if (ObjectUtils.isEmpty(context)) return;
        if (ObjectUtils.isEmpty(obj)) return;
        if (ObjectUtils.isEmpty(target)) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) return;
        }
        RequestOptions options = new RequestOptions().error(errorImg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .placeholder(errorImg);
        // asBitmap is called before load so that every branch below yields a RequestBuilder of
        // Bitmap.
        RequestBuilder<Bitmap> bitmapBuilder = Glide.with(context).asBitmap();
        RequestBuilder<Bitmap> requestBuilder = null;
        if (obj instanceof Uri) {
            requestBuilder = bitmapBuilder.load((Uri) obj);
        } else if (obj instanceof String) {
            requestBuilder = bitmapBuilder.load((String) obj);
        } else if (obj instanceof File) {
            requestBuilder = bitmapBuilder.load((File) obj);
        } else if (obj instanceof Integer) {
            requestBuilder = bitmapBuilder.load((Integer) obj);
        }
        if (ObjectUtils.isEmpty(requestBuilder)) return;
        requestBuilder.apply(options).into(target);
    }

    /**
     * Sets no placeholder or error drawable, only the same cache settings as load.
     */
    public static <T> void loadNoPlaceholder(Context context, T obj, final ImageView imageView) {
        if (ObjectUtils.isEmpty(context)) return;
        if (ObjectUtils.isEmpty(obj)) return;
        if (ObjectUtils.isEmpty(imageView)) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) return;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = null;
        if (obj instanceof Uri) {
            requestBuilder = manager.load((Uri) obj);
        } else if (obj instanceof String) {
            requestBuilder = manager.load((String) obj);
        } else if (obj instanceof File) {
            requestBuilder = manager.load((File) obj);
        } else if (obj instanceof Integer) {
            requestBuilder = manager.load((Integer) obj);
        }
        if (ObjectUtils.isEmpty(requestBuilder)) return;
        requestBuilder.apply(options).into(imageView);
    }
}
