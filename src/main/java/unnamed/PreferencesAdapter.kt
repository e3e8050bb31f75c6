/*
 * Recycled holders are rebound by clearing listeners before setting values, so binding never fires
 * the previous row's callback. A refused change is put back on screen; an accepted one updates the
 * item and, for rows with keywords, the stored setting.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dalvelio.realbass.R

/**
 * Shows the rows of a settings screen. A change is handed to the row's onValueChange; when that
 * accepts it, the value is kept and stored under the row's keywords in AppSettings.
 */
class PreferencesAdapter(private val activity: Activity, private val items: List<PreferenceItem>) :
    RecyclerView.Adapter<PreferencesAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    /**
     * The view type is the layout resource id itself, so onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ListPreferenceItem -> R.layout.preference_item_list
        is SwitchPreferenceItem -> R.layout.preference_item_switch
        is SliderPreferenceItem -> R.layout.preference_item_slider
        is ButtonPreferenceItem -> R.layout.preference_item_button
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is ListPreferenceItem -> bindList(view, item)
            is SwitchPreferenceItem -> {
                bindTitle(view, item.title, item.iconResId)
                val switch = view.findViewById<Switch>(R.id.pref_switch)
                // Cleared first because, on a recycled holder, the old listener is still bound to
                // another row's item; it would fire on the next line and store that item.
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = item.value
                switch.setOnCheckedChangeListener { _, checked ->
                    if (item.onValueChange(item.key, checked)) {
                        item.value = checked
                        store(item, checked)
                    } else {
                        // Putting the switch back fires this listener again with the old value.
                        // onValueChange is asked once more, and if it refuses again, setting the
                        // unchanged state fires nothing.
                        switch.isChecked = item.value
                    }
                }
            }
            is SliderPreferenceItem -> bindSlider(view, item)
            is ButtonPreferenceItem -> view.findViewById<Button>(R.id.pref_button).apply {
                text = item.title
                setOnClickListener { item.onClick() }
            }
        }
    }

    private fun bindTitle(view: View, title: String, iconResId: Int) {
        view.findViewById<ImageView>(R.id.pref_icon).setImageResource(iconResId)
        view.findViewById<TextView>(R.id.pref_title).text = title
    }

    private fun bindList(view: View, item: ListPreferenceItem) {
        // No icon is set for a list row, since bindTitle isn't called.
        view.findViewById<TextView>(R.id.pref_title).text = item.key
        view.findViewById<TextView>(R.id.pref_value).text = item.formatValue(item.selectedValue)
        view.setOnClickListener {
            AlertDialog.Builder(activity)
                .setTitle(item.key)
                .setSingleChoiceItems(
                    item.entries.map(item.formatValue).toTypedArray(),
                    item.entries.indexOf(item.selectedValue)
                ) { dialog, which ->
                    dialog.dismiss()
                    // The dialog has already closed, so a refused choice just leaves the row as it
                    // was.
                    val newValue = item.entries[which]
                    if (item.onValueChange(item.key, newValue)) {
                        item.selectedValue = newValue
                        // The index is stored, not the entry text: picking the third entry stores
                        // 2.
                        store(item, which)
                        view.findViewById<TextView>(R.id.pref_value).text = item.formatValue(newValue)
                    }
                }
                .show()
        }
    }

    private fun bindSlider(view: View, item: SliderPreferenceItem) {
        bindTitle(view, item.title, item.iconResId)
        val valueText = view.findViewById<TextView>(R.id.pref_value)
        valueText.text = item.formatValue(item.value) + item.unit
        val slider = view.findViewById<SeekBar>(R.id.pref_slider)
        slider.setOnSeekBarChangeListener(null)
        // max is set before progress so that progress isn't clamped by a recycled row's old max;
        // with an old max of 10, a value of 50 would be left at 10. A valueTo of 100.9 truncates
        // to 100.
        slider.max = item.valueTo.toInt()
        slider.progress = item.value
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips events that don't change the value, including the one fired when a refused
                // change is put back below.
                if (progress == item.value) return
                // This runs for every step while dragging, not only on release, so onValueChange
                // and store can run many times in one gesture.
                if (item.onValueChange(item.key, progress)) {
                    item.value = progress
                    store(item, progress)
                    valueText.text = item.formatValue(progress) + item.unit
                } else {
                    seekBar.progress = item.value
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun store(item: PreferenceItem, value: Any) {
        // The value goes out as Any: a Boolean from a switch, an Int from a slider or a list.
        item.keyword()?.let { AppSettings.getInstance(activity).putPreference(it, value) }
    }
}
