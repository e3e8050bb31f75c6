/*
 * Draws and hit-tests a step grid built from fixed dp cells, colCount columns by rowCount rows.
 * The pattern is read from a boolean matrix indexed [row][col]. The last two columns take up space
 * but get no cells, and white bar lines fall every stepsPerMeasure columns. The setters only store
 * values and call neither requestLayout nor invalidate, so the caller must do that after changing
 * them. A finished tap inside the playable area goes to onToggleStep; the view never changes the
 * matrix itself.
 */
package com.ralvaria.kolb_general.sequencer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * The step grid: one row per shown track, one cell per step. The last two columns are padding:
 * they are drawn empty and cannot be toggled. A tap on a cell reports (row, column).
 */
class SequencerGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var colCount = 0
    private var rowCount = 0
    /**
     * Rows or columns missing from the matrix are drawn as off instead of failing.
     */
    private var matrix: List<List<Boolean>> = emptyList()
    private var stepsPerMeasure = 16
    private var onToggleStep: ((Int, Int) -> Unit)? = null
    private val offPaint = Paint().apply { color = Color.rgb(66, 66, 66) }
    private val onPaint = Paint().apply { color = Color.rgb(255, 152, 0) }
    private val barPaint = Paint().apply { color = Color.WHITE }

    private val cellWidth get() = dp(CELL_WIDTH_DP)
    private val cellHeight get() = dp(CELL_HEIGHT_DP)

    /**
     * Converts dp to rounded pixels at the current density: at density 2.0, a 32 dp cell is 64 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).roundToInt()

    fun getCols() = colCount

    fun setCols(cols: Int) {
        // Negative counts become 0, which makes the grid measure to nothing.
        colCount = cols.coerceAtLeast(0)
    }

    fun setRows(rows: Int) {
        rowCount = rows.coerceAtLeast(0)
    }

    fun setMatrix(matrix: List<List<Boolean>>) {
        this.matrix = matrix
    }

    fun setStepsPerMeasure(steps: Int) {
        // Kept at least 1, so the bar-line loop in onDraw always advances.
        stepsPerMeasure = steps.coerceAtLeast(1)
    }

    fun setOnToggleStep(listener: (Int, Int) -> Unit) {
        onToggleStep = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width includes the left padding but height ignores vertical padding, which matches
        // onDraw and onTouchEvent placing rows from y = 0.
        setMeasuredDimension(
            resolveSize(paddingLeft + colCount * cellWidth, widthMeasureSpec),
            resolveSize(rowCount * cellHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gap = dp(2).toFloat()
        // With colCount 34 there are 32 drawable steps. Below 2 columns, neither cells nor bar
        // lines are drawn.
        val playable = colCount - 2
        for (row in 0 until rowCount) {
            val top = (row * cellHeight).toFloat()
            for (col in 0 until playable) {
                val left = (paddingLeft + col * cellWidth).toFloat()
                val on = matrix.getOrNull(row)?.getOrNull(col) == true
                // Each cell is inset by the gap on every side, leaving 4 dp between neighbours.
                canvas.drawRect(left + gap, top + gap, left + cellWidth - gap, top + cellHeight - gap, if (on) onPaint else offPaint)
            }
        }
        // A line at the start of every bar
        var col = 0
        // The loop includes col == playable, so the end of the last full bar gets a line too. With
        // 16 steps per bar and 32 playable columns, lines fall at columns 0, 16 and 32.
        while (col <= playable) {
            val x = (paddingLeft + col * cellWidth).toFloat()
            // Each line is one gap wide and centred on the column edge.
            canvas.drawRect(x - gap / 2, 0f, x + gap / 2, (rowCount * cellHeight).toFloat(), barPaint)
            col += stepsPerMeasure
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Claiming ACTION_DOWN is what lets the view receive the matching ACTION_UP.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                // The cell is taken where the finger lifts. With 64 px by 80 px cells and no
                // padding, x 200 and y 90 give column 3 and row 1.
                val col = ((event.x - paddingLeft) / cellWidth).toInt()
                val row = (event.y / cellHeight).toInt()
                // toInt truncates toward zero, so a touch just left of the padding would also
                // yield column 0; the x check rules that out. Columns from colCount - 2 upward are
                // the padding columns.
                if (event.x >= paddingLeft && col < colCount - 2 && row in 0 until rowCount) {
                    onToggleStep?.invoke(row, col)
                }
                // Called for accessibility services whether or not a cell was hit.
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        const val CELL_WIDTH_DP = 32
        const val CELL_HEIGHT_DP = 40
    }
}
