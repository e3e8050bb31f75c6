/*
 * Wraps ScrollView so that a single listener receives the new vertical offset in pixels on every
 * scroll change.
 */
package com.ralvaria.kolb_general.sequencer

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that reports every change of its vertical scroll offset as it happens. */
class FastScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    private var onFastScroll: ((Int) -> Unit)? = null

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnFastScrollListener(listener: (Int) -> Unit) {
        onFastScroll = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Nothing is reported until a listener is set.
        onFastScroll?.invoke(t)
    }
}
