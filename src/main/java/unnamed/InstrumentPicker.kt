/*
 * Offers only kit instruments the sequencer lacks, labelled through InstrumentSounds.label.
 * Choosing one appends a track with one step per grid column, all off, starts loading its sound
 * and redraws the grid. With nothing left to add, a toast is shown instead of the dialog.
 */
package unnamed

import android.app.AlertDialog
import android.widget.Toast
import br.com.dalvelio.realbass.R
import com.ralvaria.kolb_general.sequencer.SequencerActivity

/** Adds a row to the sequencer for a kit instrument it does not have yet. */
object InstrumentPicker {
    private const val MAX_SHOWN_ROWS = 12

    fun show(activity: SequencerActivity) {
        val choices = InstrumentSounds.instruments.filterNot { activity.hasInstrument(it) }
        if (choices.isEmpty()) {
            Toast.makeText(activity, R.string.sequencer_no_instruments, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.sequencer_add_instrument)
            .setItems(choices.map { InstrumentSounds.label(it) }.toTypedArray()) { _, which ->
                val instrument = choices[which]
                // Like a new grid, the grid shows at most 12 rows; a further row is added hidden.
                val shown = activity.enabledTracks.size < MAX_SHOWN_ROWS
                // The same flag sets both active and enabled, so a row past the limit is also
                // muted: with 11 rows shown the new one becomes the 12th shown, and with 12 it is
                // hidden.
                activity.tracks.add(Track(instrument, shown, shown, TrackSettings(), MutableList(activity.columnCount) { false }))
                // Starts loading the sound now rather than at the row's first step.
                InstrumentSounds.preload(listOf(instrument))
                activity.refreshGrid(false)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }
}
