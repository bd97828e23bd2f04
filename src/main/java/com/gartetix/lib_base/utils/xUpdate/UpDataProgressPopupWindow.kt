/*
 * Shows a centered XPopup dialog that displays one number both as a progress bar and as a text
 * line. The value lives in a field that onCreate reapplies once the layout is inflated. Before
 * that, the view lookups return null and only the field changes.
 */
package com.gartetix.lib_base.utils.xUpdate

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.gartetix.lib_base.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Download progress of a new version, 0 to 100.
 */
class UpDataProgressPopupWindow(context: Context) : CenterPopupView(context) {

    private var progress = 0

    override fun getImplLayoutId(): Int = R.layout.update_progress_layout

    override fun onCreate() {
        super.onCreate()
        setProgress(progress)
    }

    /** May come before the popup is shown; the value is kept and shown once it is. */
    fun setProgress(progress: Int) {
        this.progress = progress
        findViewById<ProgressBar?>(R.id.number_progress)?.progress = progress
        findViewById<TextView?>(R.id.update_tv)?.text = "正在下载 $progress%"
    }
}
