/*
 * Handles the keyboard search action: non-empty text goes to a CallBackListener, and empty text
 * shows the hint as a toast. setListener returns this, so the result can be passed directly to
 * setOnEditorActionListener.
 */
package com.gartetix.lib_base.utils

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.callback.CallBackListener

class EditTextEditorAction : TextView.OnEditorActionListener {
    private var callBackListener: CallBackListener? = null
    private var hint: String = "请输入搜索关键字"

    // 自定义方法，用于设置监听器
    fun setListener(
        callBackListener: CallBackListener,
        hint: String = "请输入搜索关键字"
    ): TextView.OnEditorActionListener {
        this.callBackListener = callBackListener
        this.hint = hint
        return this
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val keyword = v?.text.toString()
            if (keyword.isEmpty()) {
                ToastUtils.showShort(hint)
                // False for empty input leaves the event unconsumed; every other action, including
                // ones that are not search, returns true.
                return false
            } else {
                // 使用 listener 变量调用监听器
                this.callBackListener?.onListener(keyword)
            }
        }
        return true
    }
}
