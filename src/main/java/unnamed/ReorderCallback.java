package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports drag-to-reorder moves. Below version 5 every single step is reported. From version 5 on,
 * one move from the first source to the last target is reported when the drag ends.
 */
public final class ReorderCallback extends ItemTouchCallbackBase {
    public int fromPosition;
    public final IntPairConsumer moveListener;
    public final SequencerTask versionProvider;
    public int toPosition;

    public ReorderCallback(SequencerTask versionProvider, IntPairConsumer moveListener) {
        this.versionProvider = versionProvider;
        this.moveListener = moveListener;
        // -1 marks "no drag in progress", the same value getBindingAdapterPosition returns for an
        // unbound holder.
        this.fromPosition = -1;
        this.toPosition = -1;
    }

    @Override // ItemTouchCallbackBase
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
        if (((Number) this.versionProvider.invoke()).intValue() < 5) {
            this.moveListener.invoke(Integer.valueOf(fromIndex), Integer.valueOf(toIndex));
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemMoved(fromIndex, toIndex);
        }
        return true;
    }

    @Override // ItemTouchCallbackBase
    public final void onItemSelectionChanged(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.onItemSelectionChanged(recyclerView, viewHolder);
        // In immediate mode the positions are never reset here, because each step was already
        // reported in onMove.
        if (((Number) this.versionProvider.invoke()).intValue() < 5) {
            return;
        }
        int from = this.fromPosition;
        if (from != -1) {
            int to = this.toPosition;
            // A drag that ends where it began reports nothing. Both positions are always reset
            // afterwards.
            if (to != -1 && from != to) {
                this.moveListener.invoke(Integer.valueOf(from), Integer.valueOf(this.toPosition));
            }
        }
        this.fromPosition = -1;
        this.toPosition = -1;
    }
}
