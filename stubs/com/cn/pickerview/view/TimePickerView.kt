// Stand-in for the Android-PickerView library: a small replacement written from the app's calls.
package com.cn.pickerview.view

import android.view.View
import android.widget.NumberPicker
import com.cn.pickerview.configure.PickerOptions
import java.util.Calendar

/**
 * Wheels for the date fields the type array turns on (year, month, day, hour, minute, second),
 * starting from setDate (or now). The result keeps the hidden fields of that date and is held
 * within setRangDate.
 */
class TimePickerView(options: PickerOptions) : BasePickerView(options) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private var wheels: List<NumberPicker> = emptyList()
    private val calendar: Calendar = Calendar.getInstance()

    override fun createWheels(): View {
        options.date?.let { calendar.timeInMillis = it.timeInMillis }
        val (row, wheels) = wheelRow(6)
        this.wheels = wheels
        // the days of the month follow the year and month
        wheels[0].setOnValueChangedListener { _, _, _ -> read(); fill(2) }
        wheels[1].setOnValueChangedListener { _, _, _ -> read(); fill(2) }
        for (i in 0..5) fill(i)
        return row
    }

    private fun range(i: Int): IntRange = when (i) {
        0 -> (options.startDate?.get(Calendar.YEAR) ?: 1900)..(options.endDate?.get(Calendar.YEAR) ?: 2100)
        1 -> 0..11
        2 -> 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        3 -> 0..23
        else -> 0..59
    }

    /** Shows the values of field i (months from 01), each followed by its label, if its wheel is on. */
    private fun fill(i: Int) {
        val range = range(i)
        val texts = if (options.type[i]) range.map { String.format("%02d", if (i == 1) it + 1 else it) + options.labels[i] } else emptyList()
        wheels[i].showItems(texts, calendar.get(fields[i]) - range.first)
    }

    /** Copies the shown wheels into the calendar, the day kept within the chosen month. */
    private fun read() {
        val values = IntArray(6) { i -> if (options.type[i]) wheels[i].value + range(i).first else calendar.get(fields[i]) }
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, values[0])
        calendar.set(Calendar.MONTH, values[1])
        values[2] = values[2].coerceAtMost(calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        for (i in 2..5) calendar.set(fields[i], values[i])
    }

    /** Reports the chosen date to the builder's listener. */
    override fun returnData() {
        read()
        options.startDate?.let { if (calendar.before(it)) calendar.timeInMillis = it.timeInMillis }
        options.endDate?.let { if (calendar.after(it)) calendar.timeInMillis = it.timeInMillis }
        // The view passed is the first wheel, where the library passes the clicked confirm view.
        options.timeSelectListener?.invoke(calendar.time, wheels.firstOrNull())
    }
}
