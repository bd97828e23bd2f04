/*
 * Throttles clicks per view. clickTimes backs the private lastClickTime extension, and singleClick
 * reads and updates it inside the listener it installs, which replaces any earlier click listener.
 */
package com.gartetix.lib_base.utils

import android.view.View
import android.widget.Checkable
import java.util.WeakHashMap

// The time of the last click that counted, per view (kept weakly, so views can still be freed).
private val clickTimes = WeakHashMap<View, Long>()

private var View.lastClickTime: Long
    get() = clickTimes[this] ?: 0L
    set(value) {
        clickTimes[this] = value
    }

/**
 * Click listener that ignores clicks within time ms of the last click that counted; Checkable
 * views are never throttled, so they always follow their toggled state.
 */
fun <T : View> T.singleClick(time: Long = 500L, block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // E.g. time 500 with a counted click at 1000: a click at 1500 is ignored and one at 1501
        // counts; a view never clicked reads 0, so its first click counts.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}
