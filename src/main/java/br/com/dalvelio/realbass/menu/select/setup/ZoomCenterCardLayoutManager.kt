/*
 * Scales each visible card by its horizontal distance from the list centre, so the card in the
 * middle is the largest. calculate runs after every horizontal scroll step and 10 ms after each
 * completed layout, so card sizes follow both scrolling and relayout.
 */
package br.com.dalvelio.realbass.menu.select.setup

import android.content.Context
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.math.min

class ZoomCenterCardLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val scaleAmount = 0.01f
    private val scaleMin = 1f
    private val scaleMax = 1.2f

    private fun calculate() {
        val center = width / 2f
        val leftScaleMax = scaleMin * center
        // With these constants delta is 1 - 0.01 - 1.2 = -0.21. Scale therefore falls from 1.2 at
        // the centre to 0.99 at a distance of half the width or more.
        val delta = 1f - scaleAmount - scaleMax
        var i = 0
        val count = childCount
        if (count > 0) {
            do {
                val child: View? = getChildAt(i++)
                if (child != null) {
                    val viewCenter = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f
                    val distance = abs(center - viewCenter)
                    val actual = min(leftScaleMax, distance)
                    // Example with a list 1000 px wide: a card 250 px from the centre gets 1.2 +
                    // 250 × -0.21 / 500 = 1.095.
                    val scale = scaleMax + (actual * delta / leftScaleMax)
                    child.scaleX = scale
                    child.scaleY = scale
                    // pivotY is set from the list's height minus 200 px, measured in each card's
                    // own coordinates.
                    child.pivotY = height.toFloat() - 200
                }
            } while (i < count)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        calculate()
        return scrolled
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Handler() with no looper binds to the calling thread's looper. The delay lets calculate
        // read child positions after this layout pass returns.
        Handler().postDelayed({ calculate() }, 10)
    }
}
