/*
 * Shows a number picker in a dialog over the sequencer. Only OK writes the tempo, both to the
 * activity's bpm and to its tempo label, and it restarts a playing loop so the loop picks up the
 * new value.
 */
package unnamed

import android.app.AlertDialog
import android.widget.NumberPicker
import android.widget.TextView
import br.com.dalvelio.realbass.R
import com.ralvaria.kolb_general.sequencer.PlaybackState
import com.ralvaria.kolb_general.sequencer.SequencerActivity

/** Sets the sequencer's tempo (20 to 400 bpm); a running loop goes on at the new tempo. */
object TempoPicker {
    fun show(activity: SequencerActivity) {
        val picker = NumberPicker(activity).apply {
            minValue = 20
            maxValue = 400
            // A stored tempo outside the range is clamped, so 500 opens at 400.
            value = activity.bpm.coerceIn(minValue, maxValue)
            // Scrolling stops at 20 and 400 instead of wrapping around.
            wrapSelectorWheel = false
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.sequencer_tempo)
            .setView(picker)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                picker.clearFocus()
                // The clearFocus call above takes in a number still being typed, so value holds it
                // here.
                activity.bpm = picker.value
                activity.findViewById<TextView>(R.id.tempoValue).text = picker.value.toString()
                // The loop thread reads the step length when it starts.
                if (activity.playState == PlaybackState.Playing) activity.startLoopThread()
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }
}
