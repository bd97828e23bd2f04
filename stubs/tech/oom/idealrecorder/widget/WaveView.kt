// Stand-in for the IdealRecorder library: a small replacement written from the app's calls.
// A View that draws the last samples given to addData as vertical bars around its centre line,
// newest on the right.
package tech.oom.idealrecorder.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val levels = ArrayDeque<Short>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun addData(level: Short) {
        levels.addLast(level)
        val max = maxOf(width / BAR_STEP_DP.dp(), 1)
        while (levels.size > max) levels.removeFirst()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mid = height / 2f
        val step = BAR_STEP_DP.dp().toFloat()
        var x = width - step / 2
        for (i in levels.indices.reversed()) {
            val half = maxOf(abs(levels[i].toInt()) * mid / Short.MAX_VALUE, 1f)
            canvas.drawLine(x, mid - half, x, mid + half, paint)
            x -= step
        }
    }

    private fun Int.dp() = maxOf((this * resources.displayMetrics.density).toInt(), 1)

    private companion object {
        const val BAR_STEP_DP = 4
    }
}
