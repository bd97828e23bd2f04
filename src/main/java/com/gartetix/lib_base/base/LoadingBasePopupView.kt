/*
 * Centered XPopup dialog that shows one line of text in tvBaseProgress, with "正在加载..." as the
 * default. setProgress changes the text and returns the same view so calls can be chained.
 */
package com.gartetix.lib_base.base

import android.content.Context
import android.widget.TextView
import com.gartetix.lib_base.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadingBasePopupView(
    context: Context,
    val  content:String = "正在加载..."
): CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading_popup
    }

    /**
     * The text is set in a coroutine on the main thread. An empty string, or a layout with no
     * tvBaseProgress view, leaves the text unchanged.
     */
    fun setProgress(progress: String): LoadingBasePopupView {
        CoroutineScope(Dispatchers.Main).launch {
            if (!progress.isNullOrEmpty() && findViewById<TextView?>(R.id.tvBaseProgress) != null) {
                findViewById<TextView>(R.id.tvBaseProgress).text = progress
            }
        }
        return this
    }

    override fun onCreate() {
        super.onCreate()

        // The content text is applied in a main-thread coroutine that is launched only after
        // super.onCreate returns.
        CoroutineScope(Dispatchers.Main).launch {
            if (!content.isNullOrEmpty() && findViewById<TextView?>(R.id.tvBaseProgress) != null) {
                findViewById<TextView>(R.id.tvBaseProgress).text = content
            }
        }


    }


}
