package br.com.dalvelio.realbass.menu.menuChords.dragndrop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dalvelio.realbass.R

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager

import unnamed.ChordGridAdapter
import unnamed.ChordGridHost
import unnamed.GridFragmentCallback
import unnamed.DragEnabledCallback

/**
 * Hosts the chord grid whose items can be reordered by drag and drop.
 */
class DragAndDropGridFragment : Fragment() {
    /**
     * Assigned in onViewCreated; onPause relies on it being set by then.
     */
    lateinit var dragDropManager: RecyclerViewDragDropManager
    var host: ChordGridHost? = null
    val chordAdapter: ChordGridAdapter = ChordGridAdapter(
        GridFragmentCallback(this, 0),
        DragEnabledCallback(this, 10),
        GridFragmentCallback(this, 1)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Null when the hosting activity does not implement ChordGridHost.
        host = activity as? ChordGridHost
        return inflater.inflate(R.layout.dragdrop_fragment_grid, container, false)
    }

    override fun onPause() {
        // Cancels any drag in progress so no item is left mid-drag while paused.
        dragDropManager.cancelDrag()

        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = RecyclerViewDragDropManager()
        dragDropManager = manager
        manager.isCheckCanDropEnabled = true
        manager.dragStartItemAnimationDuration = 250
        manager.draggingItemAlpha = 0.8f
        manager.draggingItemScale = 1.3f
        manager.draggingItemRotation = 15.0f
        manager.setInitiateOnLongPress(true)

        val recyclerView = view.findViewById<RecyclerView>(R.id.grid_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)

        // attach the drag-and-drop manager to the grid (touch and scroll listeners, slops, and an
        // edge effect for the grid's orientation); a released manager or a second RecyclerView
        // throws
        manager.attachRecyclerView(recyclerView)

        // wrap original adapter
        // Dragging needs stable ids to track items while they move; an adapter without them, or
        // a second wrapping, throws.
        recyclerView.adapter = manager.createWrappedAdapter(chordAdapter)

        val animator = DraggableItemAnimator()
        // With change animations off, replacing a chord rebinds the item without a change
        // animation.
        animator.supportsChangeAnimations = false
        recyclerView.itemAnimator = animator
    }
}
