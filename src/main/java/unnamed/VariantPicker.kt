/*
 * Offers every variant instrument that shares a MIDI note with some row and isn't already loaded.
 * The chosen one replaces the first row with that note, keeping its active and enabled flags,
 * settings and steps; its sound is then preloaded and the grid redrawn.
 */
package unnamed

import android.app.AlertDialog
import android.widget.Toast
import br.com.dalvelio.realbass.R
import com.ralvaria.kolb_general.sequencer.SequencerActivity

/** Swaps the instrument of a row for another variant of the same MIDI note, keeping its steps. */
object VariantPicker {
    fun show(activity: SequencerActivity) {
        // Rows whose instrument has no MIDI note drop out here and can't be swapped.
        val notes = activity.tracks.mapNotNull { it.instrument.midiNote }.toSet()
        val choices = InstrumentSounds.instruments.filter {
            it.midiNote in notes && it.variant != null && !activity.hasInstrument(it)
        }
        if (choices.isEmpty()) {
            Toast.makeText(activity, R.string.sequencer_no_variants, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.sequencer_variants)
            .setItems(choices.map { InstrumentSounds.label(it) }.toTypedArray()) { _, which ->
                val instrument = choices[which]
                // If several rows share the note, only the first one changes.
                val index = activity.tracks.indexOfFirst { it.instrument.midiNote == instrument.midiNote }
                val old = activity.tracks[index]
                activity.tracks[index] = Track(instrument, old.active, old.enabled, old.settings, old.steps)
                InstrumentSounds.preload(listOf(instrument))
                activity.refreshGrid(false)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }
}
