// Stand-in for the Android-PickerView library: a small replacement written from the app's calls.
package com.cn.pickerview.builder

import android.content.Context
import com.cn.pickerview.configure.PickerOptions
import com.cn.pickerview.listener.CustomListener
import com.cn.pickerview.listener.OnTimeSelectListener
import com.cn.pickerview.view.TimePickerView
import java.util.Calendar

/**
 * Builds a TimePickerView. The wheels keep the platform look and show each label after every
 * value, so the text size, line spacing and centre-label setters change nothing.
 */
class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val options = PickerOptions(context).apply { timeSelectListener = listener }

    fun setLayoutRes(res: Int, listener: CustomListener) = apply {
        options.layoutRes = res
        options.customListener = listener
    }

    /** Which wheels show: year, month, day, hour, minute, second. */
    fun setType(type: BooleanArray) = apply { options.type = type }
    fun setContentTextSize(size: Int) = this
    fun setLineSpacingMultiplier(multiplier: Float) = this
    fun setTitleSize(size: Int) = apply { options.titleSize = size }
    fun setOutSideCancelable(cancelable: Boolean) = apply { options.outSideCancelable = cancelable }
    fun isCyclic(cyclic: Boolean) = apply { options.cyclic = cyclic }
    fun setDate(date: Calendar) = apply { options.date = date }
    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply {
        options.startDate = startDate
        options.endDate = endDate
    }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { options.labels = arrayOf(year, month, day, hours, mins, seconds) }

    fun isCenterLabel(isCenterLabel: Boolean) = this
    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }
    fun build() = TimePickerView(options)
}
