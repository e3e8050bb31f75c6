package unnamed

import android.graphics.Rect

import kotlin.math.roundToInt

// The parts of a chord diagram (menuChords/ChordDiagram).

/** One string of a chord: its number (1 G to 5 B), fret and finger as the database holds them. */
data class StringNote(val string: Int, val fret: String, val finger: String)

/** A finger's dot on a string at a fret. */
data class FingerDot(val string: Int, val fret: Int)

/** A diagram cell: fret row (1 to 5) and string. */
data class DiagramKey(val row: Int, val string: Int)

/**
 * The diagram's grid: a label column from [left] to [right], then one column of [cellSize] per
 * string, in rows of [cellSize] from [top].
 */
class DiagramLayout(val left: Float, val top: Float, val right: Float, val cellSize: Float) {
    /** The cell of string column [col] (0 the leftmost) in [row] (0 the labels). */
    fun cell(row: Int, col: Int): Rect = Rect(
        (right + col * cellSize).roundToInt(),
        (top + row * cellSize).roundToInt(),
        (right + (col + 1) * cellSize).roundToInt(),
        (top + (row + 1) * cellSize).roundToInt()
    )
}
