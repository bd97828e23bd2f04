// Stand-in for the Android-PickerView library: a small replacement written from the app's calls.
package com.cn.pickerview.listener

import android.view.View
import java.util.Date

/**
 * The picker callbacks are Kotlin function types so that a builder takes a listener with three
 * option indexes and one with four (the fourth is always 0: there are three wheels at most).
 */
typealias OnOptionsSelectListener = (options1: Int, options2: Int, options3: Int, v: View?) -> Unit
typealias OnOptionsSelect4Listener = (options1: Int, options2: Int, options3: Int, options4: Int, v: View?) -> Unit
typealias OnTimeSelectListener = (date: Date, v: View?) -> Unit
/** Gets the custom layout, once inflated, to look up and wire its own views. */
typealias CustomListener = (v: View) -> Unit
