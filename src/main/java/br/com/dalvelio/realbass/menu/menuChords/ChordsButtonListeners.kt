/*
 * Gives each button of the chords screen its click or touch handler. Most of them work through
 * ChordsActivity's state: its grid adapter, canEdit and the saved order. They reload through
 * loadChords, and the handlers with a menu kind build a ChordsMenuListener of that kind and pass
 * the click on to it.
 */
package br.com.dalvelio.realbass.menu.menuChords

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog

import br.com.dalvelio.realbass.R

import unnamed.AppSettings
import unnamed.ChordsMenuListener

import kotlin.math.abs

// The chords screen's buttons. Those that ChordsMenuListener holds as kinds are that listener.

/** Keeps the grid's order and leaves the screen with it. */
class ApplyChordButtonListener(private val activity: ChordsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The order is stored before the result is set and the screen closes.
        activity.saveCurrentChordOrder()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

/** Opens the presets (ChordsPresetActivity). */
class EditChordButtonClickListener(activity: ChordsActivity) : View.OnClickListener by ChordsMenuListener(activity, 2)

/** Forgets the saved order and lists the chords in the database's order again. */
class ResetChordButtonListener(private val activity: ChordsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // An empty saved order makes orderedBy leave the chords as the database gives them.
        AppSettings.getInstance(activity).saveChordOrder(emptyList())
        activity.loadChords()
    }
}

/**
 * Edit/save: starts editing (chords can be dragged to another place and the chord editor opens);
 * pressed again, saves the order and offers to keep it as a preset (ChordsMenuListener's save).
 */
class EditButtonListenerForLayout(private val activity: ChordsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // editing is the state after this click; the order is saved while canEdit is still true,
        // before editing ends.
        val editing = !activity.canEdit
        if (!editing) {
            activity.saveCurrentChordOrder()
        }
        activity.canEdit = editing
        (v as ImageButton).setImageResource(if (editing) R.drawable.chords_ic_save else R.drawable.chords_ic_edit)
        // The save kind runs only when editing ends, after the icon has gone back to edit.
        if (!editing) ChordsMenuListener(activity, 5.toByte()).onClick(v)
    }
}

/** How many chords the grid lists, and how many of them are power chords. */
class ShowStatsButtonListener(private val activity: ChordsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The counts come from the adapter's list, not the database, so they match what the grid
        // shows.
        val chords = activity.gridFragment.chordAdapter.getChords()
        AlertDialog.Builder(activity)
            .setTitle(R.string.chords_stats)
            .setMessage(activity.getString(R.string.chords_stats_text, chords.size, chords.count { it.modId == 38 }))
            .setPositiveButton(R.string.dialog_ok, null)
            .show()
    }
}

/** Turns power chords on or off (ChordsMenuListener's toggle) and lists the chords again. */
class A5ToggleButtonListener(private val activity: ChordsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The toggle runs before the reload, so loadChords sees the new setting.
        ChordsMenuListener(activity, 1.toByte()).onClick(v)
        activity.loadChords()
    }
}

/**
 * On the diagram: a swipe to the left shows the next chord of the grid, to the right the one
 * before; a tap opens the chord editor (ChordsMenuListener's editor).
 */
class SwipeControlListener(private val activity: ChordsActivity) : View.OnTouchListener {
    private var downX = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Only down and up are used. Returning true for down is what makes the view send the
            // rest of the gesture.
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                val adapter = activity.gridFragment.chordAdapter
                // The tap threshold is 48 dp. At density 2 that is 96 px, so a finger moving 120
                // px left selects the next chord, and one moving 50 px opens the editor.
                if (abs(dx) < 48 * v.resources.displayMetrics.density) {
                    ChordsMenuListener(activity, 4.toByte()).onClick(v)
                } else if (adapter.itemCount > 0) {
                    val next = adapter.getSelectedPosition() + if (dx < 0) 1 else -1
                    // coerceIn holds the selection at the first or last chord at the ends of the
                    // grid; an empty grid ignores swipes.
                    adapter.select(next.coerceIn(0, adapter.itemCount - 1))
                }
            }
        }
        return true
    }
}
