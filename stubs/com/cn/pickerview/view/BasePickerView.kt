// Stand-in for the Android-PickerView library: a small replacement written from the app's calls.
package com.cn.pickerview.view

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.cn.pickerview.configure.PickerOptions

/**
 * A panel over a dimmed layer on the activity's content view, at the bottom (or in the middle
 * with isDialog): the custom layout (its CustomListener wires the buttons) or else a
 * cancel / title / confirm row, above a row of NumberPicker wheels. Confirm (returnData) reports
 * the wheels' values; a tap beside the panel (if outSideCancelable) or the back key dismisses it.
 */
abstract class BasePickerView(protected val options: PickerOptions) {
    private var layer: FrameLayout? = null
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = dismiss()
    }

    /** Makes the wheels row; called once, on the first show. */
    protected abstract fun createWheels(): View

    abstract fun returnData()

    /**
     * The layer appears here at once, and dismiss removes it at once, with none of the library's
     * slide-in and slide-out animations.
     */
    fun show() {
        val context = options.context
        val layer = layer ?: FrameLayout(context).also { layer = it; fill(it) }
        if (layer.parent != null) return
        var activity = context
        while (activity !is Activity) activity = (activity as ContextWrapper).baseContext
        (activity.findViewById<View>(android.R.id.content) as ViewGroup).addView(layer, -1, -1)
        (activity as ComponentActivity).onBackPressedDispatcher.addCallback(backCallback)
    }

    fun dismiss() {
        val layer = layer ?: return
        backCallback.remove()
        (layer.parent as? ViewGroup)?.removeView(layer)
    }

    private fun fill(layer: FrameLayout) {
        val context = options.context
        layer.setBackgroundColor(0x80000000.toInt())
        layer.setOnClickListener { if (options.outSideCancelable) dismiss() }
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(Color.WHITE)
        panel.isClickable = true
        if (options.layoutRes != 0) {
            val custom = LayoutInflater.from(context).inflate(options.layoutRes, panel, false)
            panel.addView(custom, -1, -2)
            options.customListener?.invoke(custom)
        } else {
            panel.addView(header(), -1, -2)
        }
        panel.addView(createWheels(), -1, -2)
        // With isDialog the panel is only centred on the same dimmed layer here, whereas the
        // library shows it in a Dialog window.
        val gravity = if (options.isDialog) Gravity.CENTER else Gravity.BOTTOM
        layer.addView(panel, FrameLayout.LayoutParams(-1, -2, gravity))
    }

    private fun header(): View {
        val row = LinearLayout(options.context)
        row.gravity = Gravity.CENTER_VERTICAL
        val cancel = text("取消", options.subCalSize, options.cancelColor)
        cancel.setOnClickListener { dismiss() }
        val title = text(options.titleText, options.titleSize, options.titleColor)
        title.gravity = Gravity.CENTER
        val submit = text("确定", options.subCalSize, options.submitColor)
        submit.setOnClickListener {
            returnData()
            dismiss()
        }
        row.addView(cancel)
        row.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(submit)
        return row
    }

    private fun text(text: String, sizeSp: Int, color: Int) = TextView(options.context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
        setTextColor(color)
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    /** A row for the wheels, each given an equal share of the width. */
    protected fun wheelRow(count: Int): Pair<LinearLayout, List<NumberPicker>> {
        val row = LinearLayout(options.context)
        val wheels = List(count) { NumberPicker(options.context) }
        wheels.forEach { row.addView(it, LinearLayout.LayoutParams(0, -2, 1f)) }
        return row to wheels
    }

    /** Shows the texts on the wheel and selects index (clamped); an empty list hides the wheel. */
    protected fun NumberPicker.showItems(texts: List<String>, index: Int) {
        visibility = if (texts.isEmpty()) View.GONE else View.VISIBLE
        if (texts.isEmpty()) return
        displayedValues = null
        minValue = 0
        maxValue = texts.size - 1
        displayedValues = texts.toTypedArray()
        value = index.coerceIn(0, texts.size - 1)
        wrapSelectorWheel = options.cyclic
    }
}
