/*
 * Draws a bass chord chart for four or five strings as one custom view. setChord turns a Chord's
 * per-string fret and finger values into two maps, stringLabels and fingerDots, plus a base fret,
 * and then invalidates. onDraw reads that state to paint eight rows of cells: a row of string
 * markers, a header, five fret rows with finger pieces laid over them, and a footer. reset returns
 * the state to a '*' marker per active string and runs at the start of every setChord. The active
 * string count is read from AppSettings on each call, so a changed setting shows on the next chord
 * or draw.
 */
package br.com.dalvelio.realbass.menu.menuChords

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import br.com.dalvelio.realbass.R

import unnamed.AppSettings
import unnamed.Chord
import unnamed.DiagramKey
import unnamed.DiagramLayout
import unnamed.FingerDot
import unnamed.StringNote

import kotlin.math.min
import kotlin.math.roundToInt

class ChordDiagram(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    /**
     * Per active string position, holds the chord's fret text, or '*' when reset left the string
     * without chord data; onDraw picks the marker drawable from it.
     */
    private val stringLabels = LinkedHashMap<Int, String>()
    /**
     * Holds finger or barre piece drawable ids keyed by relative fret row (1 to 5) and string
     * position; a later finger that lands on the same key replaces the earlier one.
     */
    private val fingerDots = LinkedHashMap<DiagramKey, Int>()
    /**
     * Each drawable is loaded once per resource id and reused across frames and cells.
     */
    private val drawableCache = LinkedHashMap<Int, Drawable>()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * The lowest fret shown in the first fret row; a fret is drawn at row fret - baseFret + 1.
     */
    private var baseFret = 1

    // Bitmaps
    private val headerBitmap by lazy { loadDiagramBitmap(0) }
    /**
     * Each bitmap is decoded on first use and kept for the life of the view; onDraw picks the
     * footer by string count.
     */
    private val footer4Bitmap by lazy { loadDiagramBitmap(1) }
    private val footer5Bitmap by lazy { loadDiagramBitmap(2) }

    init {
        // ConstraintLayout, like other ViewGroups, skips onDraw by default; without this call
        // nothing here would be painted.
        setWillNotDraw(false)
        reset()
    }

    /**
     * Positions run from the highest-numbered string down, which is also the left-to-right column
     * order in onDraw.
     */
    private fun getActiveStringPositions(): List<Int> {
        val settings = AppSettings.getInstance(context)
        return if (settings.stringCount == 5) listOf(5, 4, 3, 2, 1) else listOf(4, 3, 2, 1)
    }

    fun setChord(chord: Chord) {
        reset()
        val settings = AppSettings.getInstance(context)
        val four = listOf(
            StringNote(4, chord.fretS4, chord.fingerS4), StringNote(3, chord.fretS3, chord.fingerS3),
            StringNote(2, chord.fretS2, chord.fingerS2), StringNote(1, chord.fretS1, chord.fingerS1)
        )
        val five = listOf(
            StringNote(5, chord.fretS5, chord.fingerS5), StringNote(4, chord.fretS4, chord.fingerS4),
            StringNote(3, chord.fretS3, chord.fingerS3), StringNote(2, chord.fretS2, chord.fingerS2),
            StringNote(1, chord.fretS1, chord.fingerS1)
        )

        val notes = if (settings.stringCount == 5) five else four

        // Keeps only notes on strings that the current setting shows.
        val validNotes = notes.filter { stringNote ->
            val st = stringNote.string.toInt()
            st in getActiveStringPositions()
        }

        validNotes.forEach { stringNote ->
            val st = stringNote.string.toInt()
            stringLabels[st] = stringNote.fret
        }

        // Only positive numeric frets count toward the position; open (0) and non-numeric fret
        // text are left out.
        val position = validNotes.mapNotNull { stringNote ->
            val v = stringNote.fret.toIntOrNull()
            if (v != null && v > 0) v else null
        }

        // Chords reaching above the fifth fret are drawn from their lowest fret
        val maxFret = position.maxOrNull() ?: 0
        // Frets 7, 9 and 9 give maxFret 9 and baseFret 7; frets 3 and 5 keep baseFret 1; an empty
        // list gives maxFret 0 and baseFret 1.
        baseFret = if (maxFret > 5) position.minOrNull() ?: 1 else 1

        // Fingers '1' to '4' are handled in turn; for each one, only the fret of its first note in
        // string order is used, and notes for that finger on other frets are dropped.
        for (i in 1 until 5) {
            val finger = i.toString()
            val fingerPositions = validNotes.mapNotNull { stringNote ->
                val v = stringNote.fret.toIntOrNull()
                if (v != null && v > 0 && stringNote.finger == finger) FingerDot(stringNote.string, v) else null
            }

            if ( fingerPositions.isNotEmpty() ) {

                val fret = fingerPositions.first().fret

                val fingerPosition = fingerPositions.filter { it.fret == fret }
                val strings = fingerPosition.map { it.string.toInt() }
                if ( strings.isNotEmpty() ) {
                    // Example: fret 9 with baseFret 7 gives row 3; rows outside 1 to 5 are not
                    // stored, so such dots are not drawn.
                    val relativeFret = fret - baseFret + 1
                    if (relativeFret in 1 until 6) {
                        // A single string gets the round dot for this finger, looked up by the
                        // name chord_f plus the finger number.
                        if (strings.size == 1) {
                            val string = strings.first()
                            val drawableId = getDrawableId("chord_f$finger")
                            // A name with no matching drawable gives id 0 and is not stored.
                            if (drawableId != 0) fingerDots[DiagramKey(relativeFret, string)] = drawableId
                        } else {
                            val maxStringPosition = strings.maxOrNull() ?: continue
                            val minStringPosition = strings.minOrNull() ?: continue

                            // Barre from the lowest to the highest string
                            for (stIdx in minStringPosition..maxStringPosition) {
                                val pieceName = when (stIdx) {
                                        minStringPosition -> "chord_p_right"
                                        maxStringPosition -> "chord_pf${finger}_left"
                                        else -> "chord_p_middle"
                                    }
                                val drawableId = getDrawableId(pieceName)

                                if (drawableId != 0) fingerDots[DiagramKey(relativeFret, stIdx)] = drawableId
                            }
                        }
                    }
                }
            }
        }
        invalidate()
    }

    /**
     * Clears all chord state and marks each currently active string with '*', then asks for both a
     * new layout and a redraw.
     */
    fun reset() {
        stringLabels.clear()
        fingerDots.clear()
        baseFret = 1
        getActiveStringPositions().forEach { stringPosition ->
            stringLabels[stringPosition] = "*"
        }
        requestLayout()
        invalidate()
    }

    /**
     * Returns 0 when no drawable of that name exists in the app package; callers treat 0 as
     * nothing to draw.
     */
    fun getDrawableId(name: String): Int = resources.getIdentifier(name, "drawable", context.packageName)

    private fun drawResource(canvas: Canvas, @DrawableRes resId: Int, target: Rect) {
        if (resId == 0 || target.isEmpty) return
        // The same drawable instance is drawn at many cells in one frame, which works because its
        // bounds are set right before each draw.
        val drawable = drawableCache[resId]
            ?: ContextCompat.getDrawable(context, resId)?.mutate()?.also { drawableCache[resId] = it }
            ?: return
        drawable.setBounds(target)
        drawable.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val activeStrings = getActiveStringPositions()
        if (activeStrings.isEmpty()) return

        val viewW = width
        val viewH = height
        val padL = paddingLeft
        val padT = paddingTop
        val padR = paddingRight
        val padB = paddingBottom
        val columns = activeStrings.size

        // Negative space left after padding is clamped to 0, which makes scale 0.
        val availableW = (viewW - padL - padR).let { if (it < 0) 0 else it }.toFloat()
        val availableH = (viewH - padT - padB).let { if (it < 0) 0 else it }.toFloat()

        // One cell per string plus the label column; eight rows in total
        val ratioGrid = columns + 1.1440678f
        // Scale is the side of one square cell: the largest that fits both the width in cell units
        // and the eight rows. Example: four strings give ratioGrid 5.1440678; in 600 by 400 px,
        // 600 / 5.144 is about 116.6 and 400 / 8 is 50, so cells are 50 px and the content is
        // about 257 px wide.
        val scale = min(availableW / ratioGrid, availableH / 8.0f)
        val contentW = ratioGrid * scale
        val contentH = 8.0f * scale

        // The content is centred in the padded area on both axes.
        val gridLeft = padL + (availableW - contentW) / 2.0f
        val gridTop = padT + (availableH - contentH) / 2.0f
        val grid = DiagramLayout(
            gridLeft,
            gridTop,
            gridLeft + 1.1440678f * scale,
            scale
        )

        // Row 0: '*' (no chord data) selects bt_round_bt, and any fret text selects bt_round.
        activeStrings.forEachIndexed { i, stringIndex ->
            drawResource(canvas, if (stringLabels[stringIndex] == "*") R.drawable.bt_round_bt else R.drawable.bt_round, grid.cell(0, i))
        }

        val header = headerBitmap
        val headerW = header.width
        val headerH = header.height
        // Header slices are squares of the bitmap's shorter side. The first column takes the
        // leftmost slice, the last column the rightmost, and every other column repeats the slice
        // that starts at headerSrcSize. For a 300x100 header these start at 0, 200 and 100.
        val headerSrcSize = min(headerH, headerW)

        repeat(columns) { col ->
            val headerSrcX = when (col) {
                0 -> 0
                columns - 1 -> headerW - headerSrcSize
                else -> headerSrcSize
            }

            canvas.drawBitmap(
                header,
                Rect(headerSrcX, 0, headerSrcX + headerSrcSize, header.height),
                grid.cell(1, col),
                paint
            )

        }

        //Pintar linhas strings e as borinhas redondas
        for (row in 1 until 6) {
            // Fret rows 1 to 5 are painted at grid rows 2 to 6, so the fingerDots keys, which are
            // relative fret rows, line up with row + 1.
            activeStrings.forEachIndexed { col, stringIndex ->
                val isLeft = col == 0
                val isRight = col == activeStrings.size - 1
                val partId = when (row) {
                    1 -> "top"
                    5 -> "bottom"
                    else -> "middle"
                }

                val horizPosition = when {
                    isLeft -> "left"
                    isRight -> "right"
                    else -> "middle"
                }

                // Piece names combine vertical and horizontal position, for example chord_top_left
                // for the first column of row 1; the finger piece is drawn after it so it sits on
                // top.
                val drawId = getDrawableId("chord_${partId}_$horizPosition")
                drawResource(canvas, drawId, grid.cell(row + 1, col))

                fingerDots[DiagramKey(row, stringIndex)]?.let { fingerId ->
                    drawResource(canvas, fingerId, grid.cell(row + 1, col))
                }
            }
        }

        // The base fret number image, chord_n_ plus baseFret, spans grid row 2 from grid.left to
        // grid.right; with no such drawable nothing is drawn.
        val baseNoteDrawableId = getDrawableId("chord_n_$baseFret")
        if (baseNoteDrawableId != 0) {
            val noteRect = Rect(
                grid.left.roundToInt(),
                (2.0f * grid.cellSize + grid.top).roundToInt(),
                grid.right.roundToInt(),
                (3.0f * grid.cellSize + grid.top).roundToInt()
            )
            drawResource(canvas, baseNoteDrawableId, noteRect)
        }

        //Footer
        val footerBitmap = if (activeStrings.size == 5) footer5Bitmap else footer4Bitmap
        val footerColumns = activeStrings.size
        val sliceSize = min(footerBitmap.width, footerBitmap.height)
        val totalFooterWidth = sliceSize * footerColumns
        // Centers the row of square slices in the footer. For a 600x100 footer and five strings,
        // sliceSize is 100 and slices start at 50.
        val startX = ((footerBitmap.width - totalFooterWidth) / 2).coerceAtLeast(0)

        // One slice per string column is taken side by side from startX and drawn into grid row 7.
        repeat(footerColumns) { index ->
            val srcLeft = startX + (sliceSize * index)
            canvas.drawBitmap(
                footerBitmap,
                Rect(srcLeft, 0, srcLeft + sliceSize, footerBitmap.height),
                grid.cell(7, index),
                paint
            )
        }
    }

    private fun loadDiagramBitmap(index: Int): Bitmap {
        // inScaled = false keeps the bitmap at its stored pixel size instead of scaling it to
        // screen density, so the slice sizes match the image file.
        val options = BitmapFactory.Options().apply { inScaled = false }
        // Index 0 is the header, 1 the four-string footer, and any other value the five-string
        // footer.
        val resId = when (index) {
            0 -> {
                R.drawable.chord_header
            }
            1 -> {
                R.drawable.chord_footer_4
            }
            else -> {
                R.drawable.chord_footer_5
            }
        }
        return BitmapFactory.decodeResource(resources, resId, options)
    }
}
