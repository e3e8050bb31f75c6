/*
 * Each row uses the platform's two-line layout. The base getView inflates or reuses that row and
 * fills text1 with the preset's toString, and this adapter then replaces that text with the name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The presets list: each row shows a preset's name and its chords. */
public final class PresetAdapter extends ArrayAdapter<Preset> {
	public final Activity activity;

	public PresetAdapter(Context context, Activity activity, List<Preset> presets) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, presets);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// getItem reads the list given to the constructor, at this position.
		Preset preset = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(preset.name);
		((TextView) view.findViewById(android.R.id.text2)).setText(preset.description);
		return view;
	}
}
