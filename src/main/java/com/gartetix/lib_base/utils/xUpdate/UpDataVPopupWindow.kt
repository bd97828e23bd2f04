/*
 * Fills the new-version dialog from the constructor values when XPopup creates it, and routes both
 * buttons through singleClick. The update button reports the version string to the caller's
 * listener; the dialog itself downloads nothing. Only an isCoerce of exactly 1 forces the update,
 * and any other value, such as 0 or 2, shows the close button.
 */
package com.gartetix.lib_base.utils.xUpdate

import android.content.Context
import android.view.View
import android.widget.TextView
import com.gartetix.lib_base.R
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lxj.xpopup.core.CenterPopupView

/**
 * "New version" dialog: version number, what changed, and an update button that hands over to
 * the listener. With isCoerce 1 the update is forced: there is no close button and the dialog
 * stays until the new version is installed.
 */
class UpDataVPopupWindow(
    context: Context,
    private val content: String,
    private val versions: String,
    private val isCoerce: Int,
    private val callBackListener: CallBackListener
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.update_versions

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.versionTv).text = "发现新版本 v$versions"
        findViewById<TextView>(R.id.versionContentTv).text = content
        val close = findViewById<View>(R.id.close2)
        close.visibility = if (isCoerce == 1) View.GONE else View.VISIBLE
        close.singleClick { dismiss() }
        findViewById<View>(R.id.updataBtn).singleClick {
            // In the optional case the dialog closes before the listener runs; when the update is
            // forced it stays showing while the listener is called.
            if (isCoerce != 1) dismiss()
            callBackListener.onListener(versions)
        }
    }
}
