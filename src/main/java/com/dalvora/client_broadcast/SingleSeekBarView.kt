/*
 * Draws a track with evenly spaced label positions, labels above it and a ball on it, and turns
 * touches into a chosen position. posX maps an index to an x, nearestPos maps an x back to the
 * closest index, and both onDraw and onTouchEvent build on this pair. While a finger is down,
 * dragX holds the ball's x and ballPos is left alone. On release, ballPos takes the nearest
 * position and onDragFinished hears it.
 */
package com.dalvora.client_broadcast

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * Seek bar with one ball and labelled positions: one position per label of setRangeData, the
 * ball settles on the nearest one when a drag ends.
 * seek_mode 0 shows every label, 1 only the ball's; seek_step_move makes the ball jump from
 * position to position while dragging; seek_vertical_line draws a mark of seek_step_length
 * at each position.
 */
class SingleSeekBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val ballSolidColor: Int
    private val ballStrokeColor: Int
    private val bgColor: Int
    private val pbColor: Int
    private val textColor: Int
    private val mode: Int
    private val stepLength: Float
    private val stepMove: Boolean
    private val verticalLine: Boolean

    /**
     * One paint draws the track, the ticks and the ball, so onDraw sets its style, width and color
     * before each shape; the last circle leaves it in STROKE, which is why each frame starts by
     * setting FILL.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ballRadius = dp(10f)
    private val barHeight = dp(4f)
    private val textGap = dp(8f)

    /**
     * Always at least two labels, because posX divides by the count minus one.
     */
    private var rangeData: List<String> = listOf("0", "1")
    private var ballPos = 0
    /**
     * Ball x while a finger is down, and -1 otherwise; a touch x is clamped to barLeft or more,
     * which includes the ball radius, so with non-negative padding a live drag is never negative.
     */
    private var dragX = -1f
    /**
     * Set on the first layout with a non-zero width and never reset, so onLayout fires the
     * listener at most once.
     */
    private var layoutLoaded = false
    private var onLayoutLoadComplete: (() -> Unit)? = null
    private var onDragFinished: ((Int) -> Unit)? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBarView, defStyleAttr, R.style.RangeSeekBarViewStyle)
        ballSolidColor = a.getColor(R.styleable.RangeSeekBarView_seek_ball_solid_color, Color.WHITE)
        ballStrokeColor = a.getColor(R.styleable.RangeSeekBarView_seek_ball_stroke_color, Color.parseColor("#2E7BF6"))
        bgColor = a.getColor(R.styleable.RangeSeekBarView_seek_bg_color, Color.parseColor("#DDDDDD"))
        pbColor = a.getColor(R.styleable.RangeSeekBarView_seek_pb_color, Color.parseColor("#2E7BF6"))
        textColor = a.getColor(R.styleable.RangeSeekBarView_seek_text_color, Color.parseColor("#333333"))
        textPaint.textSize = a.getDimension(R.styleable.RangeSeekBarView_seek_text_size, dp(12f))
        mode = a.getInt(R.styleable.RangeSeekBarView_seek_mode, 0)
        stepLength = a.getDimension(R.styleable.RangeSeekBarView_seek_step_length, dp(8f))
        stepMove = a.getBoolean(R.styleable.RangeSeekBarView_seek_step_move, false)
        verticalLine = a.getBoolean(R.styleable.RangeSeekBarView_seek_vertical_line, true)
        a.recycle()
        textPaint.color = textColor
        textPaint.textAlign = Paint.Align.CENTER
    }

    fun setRangeData(data: List<String>) {
        // Shorter lists are ignored and the old labels kept; the list is copied, and a ballPos
        // past the new end is pulled to the last position, e.g. 4 with three labels becomes 2.
        if (data.size < 2) return
        rangeData = data.toList()
        ballPos = ballPos.coerceIn(0, rangeData.size - 1)
        requestLayout()
        invalidate()
    }

    fun setSeekBallPos(pos: Int) {
        ballPos = pos.coerceIn(0, rangeData.size - 1)
        // Clearing dragX makes the ball jump even mid-drag; an up that then arrives with no
        // further move reports nothing.
        dragX = -1f
        invalidate()
    }

    /** Called once the view has its size, or at once when it has it already. */
    fun setOnLayoutLoadCompleteListener(listener: () -> Unit) {
        onLayoutLoadComplete = listener
        if (layoutLoaded) listener()
    }

    /** Called with the position the ball settled on when a drag ends. */
    fun setOnDragFinishedListener(listener: (Int) -> Unit) {
        onDragFinished = listener
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /**
     * Each end is inset by half its end label's width, or by the ball radius when larger, so
     * neither the centred end label nor the ball is clipped; e.g. a 30 px first label with a 10 px
     * radius insets 15 px past padding.
     */
    private val barLeft get() = paddingLeft + maxOf(ballRadius, textPaint.measureText(rangeData.first()) / 2)
    private val barRight get() = width - paddingRight - maxOf(ballRadius, textPaint.measureText(rangeData.last()) / 2)
    private val barY get() = paddingTop + textPaint.fontSpacing + textGap + ballRadius

    private fun posX(pos: Int) = barLeft + (barRight - barLeft) * pos / (rangeData.size - 1)

    /**
     * E.g. five labels on a track from 20 to 420: posX(2) is 220, and x = 170 gives 150 / 400 * 4
     * = 1.5, which roundToInt turns into position 2.
     */
    private fun nearestPos(x: Float): Int {
        val width = barRight - barLeft
        if (width <= 0) return ballPos
        return ((x - barLeft) / width * (rangeData.size - 1)).roundToInt().coerceIn(0, rangeData.size - 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no padding, fontSpacing 16 px, gap 8 px and radius 10 px the height is 42 and barY
        // is 34, so the ball just reaches the bottom edge.
        val wanted = paddingTop + textPaint.fontSpacing + textGap + 2 * ballRadius + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted.roundToInt(), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!layoutLoaded && width > 0) {
            layoutLoaded = true
            onLayoutLoadComplete?.invoke()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Mid-drag the ball follows the finger, or the snapped x in step mode; otherwise it sits
        // on its position.
        val ballX = if (dragX >= 0) dragX else posX(ballPos)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = barHeight
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = bgColor
        canvas.drawLine(barLeft, barY, barRight, barY, paint)
        paint.color = pbColor
        canvas.drawLine(barLeft, barY, ballX, barY, paint)
        // Ticks and the single label of mode 1 follow the position nearest the finger while
        // dragging.
        val shown = if (dragX >= 0) nearestPos(dragX) else ballPos
        for (i in rangeData.indices) {
            val x = posX(i)
            if (verticalLine) {
                paint.strokeWidth = dp(1f)
                paint.color = if (i <= shown) pbColor else bgColor
                canvas.drawLine(x, barY - stepLength / 2, x, barY + stepLength / 2, paint)
            }
            if (mode == 0 || i == shown) {
                canvas.drawText(rangeData[i], x, paddingTop - textPaint.ascent(), textPaint)
            }
        }
        paint.color = ballSolidColor
        canvas.drawCircle(ballX, barY, ballRadius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(2f)
        paint.color = ballStrokeColor
        canvas.drawCircle(ballX, barY, ballRadius - dp(1f), paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val x = maxOf(barLeft, minOf(event.x, barRight))
                dragX = if (stepMove) posX(nearestPos(x)) else x
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up or cancel with no drag recorded, e.g. after setSeekBallPos mid-gesture,
                // does not call onDragFinished.
                if (dragX < 0) return true
                ballPos = nearestPos(dragX)
                dragX = -1f
                invalidate()
                onDragFinished?.invoke(ballPos)
            }
        }
        return true
    }
}
