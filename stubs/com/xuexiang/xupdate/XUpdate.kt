// Stand-in for the XUpdate library: a small replacement written from the app's calls.
// XUpdate.get().init(app) takes the application (the download needs no global settings); XUpdate.newBuild(context).apkCacheDir(dir)
// .build().download(url, listener) downloads the file with OkHttp on a background thread into the
// cache dir (named after the URL's last path segment) and reports to the listener on the main thread.
package com.xuexiang.xupdate

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.xuexiang.xupdate.service.OnFileDownloadListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class XUpdate private constructor() {

    /**
     * init keeps nothing, while XUpdate's init stores the application for its later calls.
     */
    @Suppress("UNUSED_PARAMETER")
    fun init(application: Application) {
    }

    companion object {
        private val instance = XUpdate()

        @JvmStatic
        fun get(): XUpdate = instance

        @JvmStatic
        fun newBuild(context: Context): UpdateManager.Builder = UpdateManager.Builder(context)
    }
}

class UpdateManager private constructor(private val context: Context, private val apkCacheDir: String?) {

    class Builder(private val context: Context) {
        private var apkCacheDir: String? = null

        fun apkCacheDir(dir: String) = apply { apkCacheDir = dir }

        fun build() = UpdateManager(context, apkCacheDir)
    }

    fun download(url: String, listener: OnFileDownloadListener) {
        val dir = File(apkCacheDir ?: context.externalCacheDir?.path ?: context.cacheDir.path)
        val name = url.substringBefore('?').substringAfterLast('/').ifEmpty { "update.apk" }
        val main = Handler(Looper.getMainLooper())
        main.post { listener.onStart() }
        Thread {
            try {
                val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
                response.use {
                    if (!it.isSuccessful) throw IOException("HTTP ${it.code()} for $url")
                    val body = it.body() ?: throw IOException("empty body for $url")
                    val total = body.contentLength()
                    dir.mkdirs()
                    val file = File(dir, name)
                    var done = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    val progress = if (total > 0) done.toFloat() / total else 0f
                                    main.post { listener.onProgress(progress, maxOf(total, 0L)) }
                                }
                            }
                        }
                    }
                    main.post { listener.onCompleted(file) }
                }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }.start()
    }
}
