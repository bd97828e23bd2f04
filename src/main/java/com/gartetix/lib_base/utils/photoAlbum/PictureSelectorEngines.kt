package com.gartetix.lib_base.utils.photoAlbum

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnVideoThumbnailEventListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.utils.SandboxTransformUtils
import java.io.File

/** Loads the picker's images with Glide. */
class GlideEngine private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * maxWidth and maxHeight go to Glide's override, so the picture is decoded at that target size
     * rather than at full resolution.
     */
    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        // Album covers are decoded at 180 by 180 pixels and center-cropped, so a picture of any
        // aspect ratio fills the square.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells use the same crop at 200 by 200 pixels.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    /**
     * Glide holds this context's pending requests until resumeRequests is called with the same
     * context.
     */
    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    companion object {
        /**
         * One shared instance is built on first use; the engine keeps no state of its own, so
         * every picker can use it.
         */
        private val instance by lazy { GlideEngine() }
        fun createGlideEngine(): GlideEngine = instance
    }
}

/** Copies a picked content:// file into the app's sandbox so it can be read as a file. */
class MeSandboxFileEngine : UriToFileTransformEngine {
    override fun onUriToFileAsyncTransform(context: Context, srcPath: String, mineType: String, call: OnKeyValueResultCallbackListener?) {
        // The copy runs on the calling thread and finishes before the callback fires; the key is
        // the source path, as with the other engines here.
        call?.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType))
    }
}

/** Saves a video's first frame as a JPEG in the cache, as the video's thumbnail. */
class MeOnVideoThumbnailEventListener : OnVideoThumbnailEventListener {
    override fun onVideoThumbnail(context: Context, videoPath: String, call: OnKeyValueResultCallbackListener?) {
        // Glide decodes the video path as a Bitmap and hands it to this target.
        Glide.with(context).asBitmap().load(videoPath).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // A new file name is used for each call, so earlier thumbnails are not overwritten
                // by a later video.
                val file = File(context.cacheDir, "thumbnails_${System.currentTimeMillis()}.jpg")
                file.outputStream().use { resource.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                call?.onCallback(videoPath, file.absolutePath)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed decode still calls back, with an empty path, so every request gets one
                // answer.
                call?.onCallback(videoPath, "")
            }

            // Nothing is released here because the bitmap is used only inside onResourceReady,
            // which has already written it to disk.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}

/** The kinds of picture that are never cropped; the picker passes them through. */
class ImageFileCropEngine {
    var context: Context? = null
    var selectorStyle: PictureSelectorStyle? = null
    val notSupportCrop = arrayOf(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
}

/**
 * Shrinks each picked picture to at most 1280 px on its longer side and stores it as a JPEG in the
 * cache; a picture that cannot be read keeps its original (empty compressed path).
 */
class ImageFileCompressEngine : CompressFileEngine {
    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?) {
        // Decoding and writing run on one new background thread, one source after another. Each
        // result is posted to the main looper, so callbacks always arrive on the main thread in
        // the order of source.
        val main = Handler(Looper.getMainLooper())
        Thread {
            source.forEach { uri ->
                // The picker knows each picture by its path, or by its content:// address.
                val key = if (uri.scheme == "file") uri.path.orEmpty() else uri.toString()
                // Any exception from compress, such as a Uri that cannot be opened, becomes an
                // empty path, so every source still gets exactly one callback.
                val compressed = runCatching { compress(context, uri) }.getOrDefault("")
                main.post { call?.onCallback(key, compressed) }
            }
        }.start()
    }

    private fun compress(context: Context, uri: Uri): String {
        // The first pass reads only the picture's size and allocates no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // The sample doubles until the longer side fits. For 4000 by 3000, the longer side is 4000
        // at 1 and 2000 at 2, then 1000 at 4, so the picture decodes at about 1000 by 750. A size
        // that could not be read is zero or less, so the loop ends at 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        // A fresh stream is opened because the first one was read and closed. A null stream or an
        // undecodable picture returns an empty path.
        val bitmap = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return ""
        // mkdirs does nothing when the folder already exists.
        val dir = File(context.cacheDir, "compress").apply { mkdirs() }
        // The name joins the time with the hash of the Uri's last segment. Kotlin's nullable
        // hashCode gives 0 when the Uri has no last segment.
        val file = File(dir, "IMG_${System.currentTimeMillis()}_${uri.lastPathSegment.hashCode()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file.absolutePath
    }
}
