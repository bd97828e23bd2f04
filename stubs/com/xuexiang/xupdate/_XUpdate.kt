// Stand-in for the XUpdate library: a small replacement written from the app's calls.
// startInstallApk hands the downloaded APK to the system installer (ACTION_VIEW). A FileProvider
// declared as "<package>.fileprovider" is used when the manifest has one; otherwise a file:// Uri
// is passed, with the StrictMode file-Uri check lifted just for that start.
@file:Suppress("ClassName")

package com.xuexiang.xupdate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import androidx.core.content.FileProvider
import java.io.File

object _XUpdate {
    private const val APK_TYPE = "application/vnd.android.package-archive"

    @JvmStatic
    fun startInstallApk(context: Context, file: File) {
        val authority = context.packageName + ".fileprovider"
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context.packageManager.resolveContentProvider(authority, 0) != null) {
            intent.setDataAndType(FileProvider.getUriForFile(context, authority, file), APK_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } else {
            intent.setDataAndType(Uri.fromFile(file), APK_TYPE)
            val policy = StrictMode.getVmPolicy()
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            try {
                context.startActivity(intent)
            } finally {
                StrictMode.setVmPolicy(policy)
            }
        }
    }
}
