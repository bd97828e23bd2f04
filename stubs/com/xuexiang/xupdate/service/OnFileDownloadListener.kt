// Stand-in for the XUpdate library: a small replacement written from the app's calls.
// Callbacks of UpdateManager.download, all on the main thread.
package com.xuexiang.xupdate.service

import java.io.File

interface OnFileDownloadListener {
    fun onStart()

    /** [progress] is the downloaded fraction 0..1 of [total] bytes (0 while the size is unknown). */
    fun onProgress(progress: Float, total: Long)

    /** Returns whether the library should install the file itself; this stand-in leaves that to the app. */
    fun onCompleted(file: File): Boolean

    fun onError(throwable: Throwable)
}
