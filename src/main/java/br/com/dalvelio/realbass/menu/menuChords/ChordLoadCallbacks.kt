/*
 * Holds the callbacks a chord load is given. On success they put the chords into the grid
 * fragment's adapter in a chosen order; on error they log and show a toast; at the end they enable
 * the controls again. orderedBy is the one sorting rule that both success callbacks use.
 */
package br.com.dalvelio.realbass.menu.menuChords

import android.util.Log
import android.view.View

import unnamed.Chord

// What the chords screen does with a load of the database's chords (ChordDatabase.launchTask).

/** The chords with the given ids first, in that order, then the others in the database's order. */
private fun List<Chord>.orderedBy(ids: List<Int>): List<Chord> =
    sortedBy { chord -> ids.indexOf(chord.id).let { if (it < 0) Int.MAX_VALUE else it } }

/** The grid lists the loaded chords in the saved [order]. */
class ChordLoadCallback(private val order: List<Int>, private val activity: ChordsActivity) : (List<Chord>) -> Unit {
    override fun invoke(chords: List<Chord>) {
        activity.gridFragment.chordAdapter.setChords(chords.orderedBy(order))
        // While the fragment has no view, its visibility stays as it was.
        activity.gridFragment.view?.visibility = View.VISIBLE
    }
}

class ChordErrorCallback(private val activity: ChordsActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.e("ChordsActivity", "Loading the chords failed", error)
        activity.showErrorToast()
    }
}

/** The controls come back once the load is over. */
class ChordLoadFinalCallback(private val activity: ChordsActivity) : () -> Unit {
    override fun invoke() {
        activity.setControlsEnabled(true)
    }
}

/**
 * After the chord editor: the grid keeps its order and lists the chords as they are now, and the
 * edited (selected) chord is shown again.
 */
class OnChordLoadedCallback(private val resultCode: Int, private val activity: ChordsActivity) : (List<Chord>) -> Unit {
    override fun invoke(chords: List<Chord>) {
        val adapter = activity.gridFragment.chordAdapter
        val selectedId = activity.selectedChord?.id
        // The grid's current ids set the order, so chords already listed keep their places and new
        // ones go at the end.
        adapter.setChords(chords.orderedBy(adapter.getChords().map { it.id }))
        val position = adapter.getChords().indexOfFirst { it.id == selectedId }
        // If the selected chord is no longer listed, select is not called.
        if (position >= 0) adapter.select(position)
    }
}

class ChordProgressErrorCallback(private val activity: ChordsActivity, private val requestCode: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.e("ChordsActivity", "Reloading the chords after request $requestCode failed", error)
        activity.showErrorToast()
    }
}

class ChordProgressFinalCallback(activity: ChordsActivity) : () -> Unit by ChordLoadFinalCallback(activity)
