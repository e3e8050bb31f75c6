/*
 * Builds each row in code as a horizontal LinearLayout whose height comes from
 * SequencerGridView.CELL_HEIGHT_DP. Rows bind from tracks, which the owner replaces and must then
 * announce with a notify call. The adapter never changes a track itself; it reports check, mute
 * and delete as a position through its callbacks.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dalvelio.realbass.R
import com.ralvaria.kolb_general.sequencer.SequencerGridView

/**
 * The sequencer's instrument list, one row per track (as tall as a grid row): a check box that
 * shows the row in the grid, the name, mute and delete.
 */
class InstrumentAdapter(
    private val onEnabledChanged: (Int, Boolean) -> Unit,
    private val onDelete: (Int) -> Unit,
    private val onMute: (Int) -> Unit
) : RecyclerView.Adapter<InstrumentAdapter.Holder>() {

    /**
     * Assigning a new list does not notify the RecyclerView.
     */
    var tracks: List<Track> = emptyList()

    class Holder(row: LinearLayout, val enabled: CheckBox, val name: TextView, val mute: Button, val delete: Button) :
        RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(SequencerGridView.CELL_HEIGHT_DP))
        }
        val enabled = CheckBox(context)
        val name = TextView(context).apply { setTextColor(Color.WHITE); maxLines = 1 }
        val mute = Button(context).apply { setText(R.string.sequencer_mute) }
        val delete = Button(context).apply { setText(R.string.sequencer_delete) }
        row.addView(enabled)
        // Zero width with weight 1 lets the name take whatever space the check box and the two
        // buttons leave.
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(mute)
        row.addView(delete)
        return Holder(row, enabled, name, mute, delete)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val track = tracks[position]
        holder.name.text = InstrumentSounds.label(track.instrument)
        // Cleared before isChecked is set, or restoring a recycled row's state would fire
        // onEnabledChanged for the track that row showed before.
        holder.enabled.setOnCheckedChangeListener(null)
        holder.enabled.isChecked = track.enabled
        holder.enabled.setOnCheckedChangeListener { _, checked ->
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onEnabledChanged(it, checked) }
        }
        // The button offers the opposite action: an active track shows mute in black, and a muted
        // one shows unmute in red.
        holder.mute.setText(if (track.active) R.string.sequencer_mute else R.string.sequencer_unmute)
        holder.mute.setTextColor(if (track.active) Color.BLACK else Color.RED)
        holder.mute.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onMute)
        }
        holder.delete.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onDelete)
        }
    }

    override fun getItemCount() = tracks.size
}
