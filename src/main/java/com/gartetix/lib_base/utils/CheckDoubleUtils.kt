/*
 * Keeps the last counted click time and compares each new click with it.
 */
package com.gartetix.lib_base.utils

/**
 * Guards against double taps shared by all callers: a click is "fast" when it comes within the
 * interval of the last click that was let through.
 */
object CheckDoubleUtils {
    private var lastClickTime = 0L

    @JvmStatic
    @JvmOverloads
    fun isFastClick(interval: Long = 500L): Boolean {
        val now = System.currentTimeMillis()
        // E.g. interval 500, last count at 1000: a click at 1300 is fast and records nothing,
        // while one at 1500 counts.
        if (now - lastClickTime < interval) return true
        lastClickTime = now
        return false
    }
}
