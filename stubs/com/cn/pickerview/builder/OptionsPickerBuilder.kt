// Stand-in for the Android-PickerView library: a small replacement written from the app's calls.
package com.cn.pickerview.builder

import android.content.Context
import com.cn.pickerview.configure.PickerOptions
import com.cn.pickerview.listener.CustomListener
import com.cn.pickerview.listener.OnOptionsSelect4Listener
import com.cn.pickerview.listener.OnOptionsSelectListener
import com.cn.pickerview.view.OptionsPickerView

/**
 * Builds an OptionsPickerView. The wheels keep the platform look, so the wheel text size, colour
 * and line spacing setters change nothing.
 */
class OptionsPickerBuilder private constructor(context: Context) {
    private val options = PickerOptions(context)

    constructor(context: Context, listener: OnOptionsSelectListener) : this(context) {
        options.optionsSelectListener = { o1, o2, o3, _, v -> listener(o1, o2, o3, v) }
    }

    constructor(context: Context, listener: OnOptionsSelect4Listener) : this(context) {
        options.optionsSelectListener = listener
    }

    fun setLayoutRes(res: Int, listener: CustomListener) = apply {
        options.layoutRes = res
        options.customListener = listener
    }

    fun setSubCalSize(size: Int) = apply { options.subCalSize = size }
    fun setTitleSize(size: Int) = apply { options.titleSize = size }
    fun setTitleColor(color: Int) = apply { options.titleColor = color }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setTitleText(text: String) = apply { options.titleText = text }
    /**
     * These three setters ignore their argument and only return the builder, unlike
     * Android-PickerView, where they set the wheels' line spacing, the centre (selected) item's
     * text colour and the item text size.
     */
    fun setLineSpacingMultiplier(multiplier: Float) = this
    fun setTextColorCenter(color: Int) = this
    fun setContentTextSize(size: Int) = this
    fun setSelectOptions(option1: Int) = apply { options.option1 = option1 }
    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }
    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(options)
}
