/*
 * Draws the column ruler above SequencerGridView, using the grid's cell width and left padding so
 * its marks line up with the grid's columns. It marks every column edge from 0 to cols: a
 * full-height line plus the bar number at each bar start, and a short tick elsewhere. setCols
 * triggers a new layout because the width depends on it, while setStepsPerMeasure only redraws.
 */
package com.ralvaria.kolb_general.sequencer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.roundToInt

/** The time line above the step grid: a tick per step, a line and the bar number at each bar. */
class StepHeaderCanvasView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var cols = 0
    private var stepsPerMeasure = 16
    private val tickPaint = Paint().apply { color = Color.GRAY; strokeWidth = dp(1).toFloat() }
    private val barPaint = Paint().apply { color = Color.WHITE; strokeWidth = dp(2).toFloat() }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = dp(12).toFloat() }

    /** Width of a step column, the same as the grid's. */
    val cellWidthPx: Int get() = dp(SequencerGridView.CELL_WIDTH_DP)

    /** Where the first step column starts. */
    val gridLeftPx: Int get() = paddingLeft

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

    fun setCols(cols: Int) {
        this.cols = cols.coerceAtLeast(0)
        requestLayout()
    }

    fun setStepsPerMeasure(steps: Int) {
        stepsPerMeasure = steps.coerceAtLeast(1)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Leaves room for two columns past the last step plus the right padding, as the grid has.
        val width = gridLeftPx + (cols + 2) * cellWidthPx + paddingRight
        // The height is a fixed 32 dp unless the parent's spec overrides it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dp(32), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        for (col in 0..cols) {
            val x = (gridLeftPx + col * cellWidthPx).toFloat()
            // With 16 steps per bar and cols 32, bar lines fall at 0, 16 and 32, labelled 1 and 2.
            // The line at 32 closes the last bar and gets no number because col < cols fails
            // there.
            if (col % stepsPerMeasure == 0) {
                canvas.drawLine(x, 0f, x, h, barPaint)
                if (col < cols) canvas.drawText((col / stepsPerMeasure + 1).toString(), x + dp(4), h - dp(10), textPaint)
            } else {
                // Ticks cover the bottom 30% of the height.
                canvas.drawLine(x, h * 0.7f, x, h, tickPaint)
            }
        }
    }
}
