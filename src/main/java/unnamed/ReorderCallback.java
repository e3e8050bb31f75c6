package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Reorders rows by dragging them up or down. Every step of a drag is reported to the move listener,
 * which moves the item in its list and tells the adapter; when a drag that moved something ends,
 * the drop listener runs once.
 */
public final class ReorderCallback extends ItemTouchHelper.Callback {
    public int fromPosition;
    public final Function2<Integer, Integer, Unit> moveListener;
    public final Function0<Unit> dropListener;
    public int toPosition;

    public ReorderCallback(Function2<Integer, Integer, Unit> moveListener, Function0<Unit> dropListener) {
        this.moveListener = moveListener;
        this.dropListener = dropListener;
        // -1 marks "no drag in progress", the same value getBindingAdapterPosition returns for an
        // unbound holder.
        this.fromPosition = -1;
        this.toPosition = -1;
    }

    @Override // ItemTouchHelper.Callback
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override // ItemTouchHelper.Callback
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override // ItemTouchHelper.Callback
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of view type 1 can never be a drop target.
        if (target.getItemViewType() == 1) {
            return false;
        }
        int fromIndex = source.getBindingAdapterPosition();
        int toIndex = target.getBindingAdapterPosition();
        if (fromIndex == -1 || toIndex == -1) {
            return false;
        }
        // Only the first step of a drag records its origin. Dragging 2→3→4 therefore ends with
        // fromPosition 2 and toPosition 4.
        if (this.fromPosition == -1) {
            this.fromPosition = fromIndex;
        }
        this.toPosition = toIndex;
        this.moveListener.invoke(Integer.valueOf(fromIndex), Integer.valueOf(toIndex));
        return true;
    }

    @Override // ItemTouchHelper.Callback
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int from = this.fromPosition;
        if (from != -1) {
            int to = this.toPosition;
            // A drag that ends where it began reports nothing. Both positions are always reset
            // afterwards.
            if (to != -1 && from != to) {
                this.dropListener.invoke();
            }
        }
        this.fromPosition = -1;
        this.toPosition = -1;
    }
}
