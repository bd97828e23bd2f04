// Stand-in for the Android-PickerView library: a small replacement written from the app's calls.
package com.cn.pickerview.view

import android.view.View
import android.widget.NumberPicker
import com.cn.pickerview.configure.PickerOptions

/**
 * Up to three linked wheels: the second shows options2Items[first], the third
 * options3Items[first][second]. Items show by toString().
 */
class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {
    private var options1Items: List<T> = emptyList()
    private var options2Items: List<List<T>>? = null
    private var options3Items: List<List<List<T>>>? = null
    private var wheels: List<NumberPicker>? = null

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>? = null, options3Items: List<List<List<T>>>? = null) {
        this.options1Items = options1Items
        this.options2Items = options2Items
        this.options3Items = options3Items
        wheels?.let { fillFrom(0, options.option1) }
    }

    override fun createWheels(): View {
        val (row, wheels) = wheelRow(3)
        this.wheels = wheels
        wheels[0].setOnValueChangedListener { _, _, _ -> fillFrom(1, 0) }
        wheels[1].setOnValueChangedListener { _, _, _ -> fillFrom(2, 0) }
        fillFrom(0, options.option1)
        return row
    }

    /** Fills the wheel at level (selecting index) and resets the wheels after it to their first item. */
    private fun fillFrom(level: Int, index: Int) {
        val wheels = wheels ?: return
        for (i in level..2) {
            val items: List<T>? = when (i) {
                0 -> options1Items
                1 -> options2Items?.getOrNull(wheels[0].value)
                else -> options3Items?.getOrNull(wheels[0].value)?.getOrNull(wheels[1].value)
            }
            wheels[i].showItems(items.orEmpty().map { it.toString() }, if (i == level) index else 0)
        }
    }

    private fun selected(i: Int) = wheels?.get(i)?.takeIf { it.visibility == View.VISIBLE }?.value ?: 0

    /** Reports the selected indexes (0 for an absent wheel) to the builder's listener. */
    override fun returnData() {
        // The view passed is the first wheel, where the library passes the clicked submit view.
        options.optionsSelectListener?.invoke(selected(0), selected(1), selected(2), 0, wheels?.get(0))
    }
}
