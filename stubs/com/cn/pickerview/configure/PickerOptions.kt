// Stand-in for the Android-PickerView library: a small replacement written from the app's calls.
package com.cn.pickerview.configure

import android.content.Context
import android.graphics.Color
import com.cn.pickerview.listener.CustomListener
import com.cn.pickerview.listener.OnOptionsSelect4Listener
import com.cn.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/** What the builders collect for the picker views. */
class PickerOptions(val context: Context) {
    var optionsSelectListener: OnOptionsSelect4Listener? = null
    var timeSelectListener: OnTimeSelectListener? = null
    var layoutRes = 0
    var customListener: CustomListener? = null
    var titleText = ""
    var titleColor = Color.BLACK
    var titleSize = 18
    var submitColor = Color.BLUE
    var cancelColor = Color.BLUE
    var subCalSize = 17
    var outSideCancelable = true
    var isDialog = false
    var cyclic = false
    var option1 = 0
    var type = booleanArrayOf(true, true, true, false, false, false)
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var labels = arrayOf("年", "月", "日", "时", "分", "秒")
}
