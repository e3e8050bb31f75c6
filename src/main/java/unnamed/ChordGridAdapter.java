/*
 * Backs a draggable RecyclerView of chords with its own copy of the list and a selected position.
 * Taps go through select, which redraws every item and reports the chord. Whether a drag may start
 * is asked of canDrag each time. A move reorders the list, selects the moved chord and reports it.
 * Stable ids from Chord.id let the drag library follow an item while it moves.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dalvelio.realbass.R;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The chord grid's items: one chord name each, the selected one highlighted. A tap selects a
 * chord (onSelected); while canDrag answers true, a long press drags a chord to another place
 * (it becomes the selected one, and onMoved gets it).
 */
public final class ChordGridAdapter extends RecyclerView.Adapter<ChordGridAdapter.Holder> implements DraggableItemAdapter<ChordGridAdapter.Holder> {
	private final Function1<Chord, Unit> onSelected;
	private final Function0<Boolean> canDrag;
	private final Function1<Chord, Unit> onMoved;
	private final ArrayList<Chord> chords = new ArrayList<>();
	/**
	 * A list position, not a chord id; -1 means none, and only select, setChords and onMoveItem
	 * change it.
	 */
	private int selected = -1;

	public ChordGridAdapter(Function1<Chord, Unit> onSelected, Function0<Boolean> canDrag, Function1<Chord, Unit> onMoved) {
		this.onSelected = onSelected;
		this.canDrag = canDrag;
		this.onMoved = onMoved;
		// Set in the constructor because RecyclerView rejects the change once the adapter has
		// observers.
		setHasStableIds(true);
	}

	/**
	 * Returns the live list, not a copy; changes made through it bypass the notify calls.
	 */
	public List<Chord> getChords() {
		return chords;
	}

	/** Replaces the chords; none is selected. */
	public void setChords(List<Chord> list) {
		chords.clear();
		// The caller's list is copied in, so later changes to it do not reach the grid.
		chords.addAll(list);
		selected = -1;
		notifyDataSetChanged();
	}

	public Chord getSelectedChord() {
		// Any index outside the list, including -1, gives null.
		return selected >= 0 && selected < chords.size() ? chords.get(selected) : null;
	}

	public int getSelectedPosition() {
		return selected;
	}

	public void select(int position) {
		selected = position;
		// Redraws every item, because both the old and the new highlighted cells change;
		// onSelected runs after that.
		notifyDataSetChanged();
		onSelected.invoke(chords.get(position));
	}

	@Override
	public long getItemId(int position) {
		return chords.get(position).id;
	}

	@Override
	public int getItemCount() {
		return chords.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chords_grid_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		holder.name.setText(chords.get(position).fullName);
		holder.name.setSelected(position == selected);
		holder.itemView.setOnClickListener(v -> {
			// The position is read at tap time instead of being captured at bind time, because a
			// drag moves items without rebinding; NO_POSITION during a pending update drops the
			// tap.
			int at = holder.getAdapterPosition();
			if (at != RecyclerView.NO_POSITION) {
				select(at);
			}
		});
	}

	@Override
	public boolean onCheckCanStartDrag(Holder holder, int position, int x, int y) {
		return canDrag.invoke();
	}

	@Override
	public ItemDraggableRange onGetItemDraggableRange(Holder holder, int position) {
		// null lets an item move across the whole list.
		return null;
	}

	@Override
	public void onMoveItem(int fromPosition, int toPosition) {
		// Removing and then inserting at toPosition gives the order the drag shows: moving 0 to 2
		// in [A, B, C] yields [B, C, A].
		Chord moved = chords.remove(fromPosition);
		chords.add(toPosition, moved);
		// The moved chord becomes the selected one even if another was selected.
		selected = toPosition;
		onMoved.invoke(moved);
	}

	@Override
	public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
		// Every drop target is accepted.
		return true;
	}

	@Override
	public void onItemDragStarted(int position) {
		// Redrawn at both the start and the end of a drag so that each item's text and highlight
		// match the list order.
		notifyDataSetChanged();
	}

	@Override
	public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
		notifyDataSetChanged();
	}

	public static final class Holder extends AbstractDraggableItemViewHolder {
		public final TextView name;

		public Holder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.chord_grid_item_name);
		}
	}
}
