package br.com.dalvelio.realbass.menu.menuChords.dragndrop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dalvelio.realbass.R

import unnamed.ChordGridAdapter
import unnamed.ChordGridHost
import unnamed.DragDropHandler
import unnamed.DragDropManager
import unnamed.DraggableAdapterWrapper
import unnamed.DraggableAnimator
import unnamed.EdgeEffectDecorator
import unnamed.Errors
import unnamed.GridFragmentCallback
import unnamed.ItemAnimationManager
import unnamed.RecyclerViewUtils
import unnamed.SharedCallback

/**
 * Hosts the chord grid whose items can be reordered by drag and drop.
 */
class DragAndDropGridFragment : Fragment() {
    /**
     * Assigned in onViewCreated; onPause relies on it being set by then.
     */
    lateinit var dragDropManager: DragDropManager
    var host: ChordGridHost? = null
    val chordAdapter: ChordGridAdapter = ChordGridAdapter(
        GridFragmentCallback(this, 0),
        SharedCallback(this, 10),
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
        dragDropManager.cancelDrag(false)

        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = DragDropManager()
        dragDropManager = manager
        manager.isCheckCanDropEnabled = true
        val effects = manager.draggingItemEffects
        effects.dragStartItemAnimationDuration = 250
        effects.draggingItemAlpha = 0.8f
        effects.draggingItemScale = 1.3f
        effects.draggingItemRotation = 15.0f
        manager.isInitiateOnLongPress = true

        val recyclerView = view.findViewById<RecyclerView>(R.id.grid_recycler_view)

        // attach the drag-and-drop manager to the grid
        val touchListener = manager.itemTouchListener
        // Setup aborts unless the touch listener exists and no RecyclerView is attached yet, so
        // the manager is bound at most once.
        if (touchListener == null) {
            Errors.illegalState("Accessing released object")
            return
        }
        if (manager.recyclerView != null) {
            Errors.illegalState("RecyclerView instance has already been set")
            return
        }
        manager.recyclerView = recyclerView
        recyclerView.j(manager.scrollListener)
        recyclerView.q.add(touchListener)
        manager.displayDensity = recyclerView.resources.displayMetrics.density
        manager.touchSlop = ViewConfiguration.get(recyclerView.context).scaledTouchSlop
        // Scroll slop is 1.5 times the touch slop, rounded: a touch slop of 8 gives 12.5, stored
        // as 12.
        manager.scrollTouchSlop = (manager.touchSlop * 1.5f + 0.5f).toInt()
        val handler = DragDropHandler()
        handler.manager = manager
        manager.handler = handler
        // Only orientations 0 and 1 get an edge effect; any other value leaves none.
        when (RecyclerViewUtils.getLayoutOrientation(recyclerView)) {
            0 -> manager.edgeEffect = EdgeEffectDecorator(recyclerView, 0)
            1 -> manager.edgeEffect = EdgeEffectDecorator(recyclerView, 1)
        }
        val edgeEffect = manager.edgeEffect
        // The isAttached flag keeps the decoration from being added twice.
        if (edgeEffect != null && !edgeEffect.isAttached) {
            edgeEffect.startEdge = edgeEffect.createEdge(0)
            edgeEffect.endEdge = edgeEffect.createEdge(1)
            edgeEffect.recyclerView.i(edgeEffect, -1)
            edgeEffect.isAttached = true
        }

        val gridView = view.findViewById<RecyclerView>(R.id.grid_recycler_view)
        requireContext()
        gridView.layoutManager = GridLayoutManager()

        // wrap original adapter
        val adapterView = view.findViewById<RecyclerView>(R.id.grid_recycler_view)
        val dragMgr = dragDropManager
        // Dragging needs stable ids to track items while they move; without them the adapter is
        // not wrapped.
        if (!chordAdapter.hasStableIds()) {
            Errors.illegalArgument("The passed adapter does not support stable IDs")
            return
        }
        if (dragMgr.wrappedAdapter != null) {
            Errors.illegalState("already have a wrapped adapter")
            return
        }
        val wrappedAdapter = DraggableAdapterWrapper(chordAdapter)
        // -1 marks that no drag is in progress.
        wrappedAdapter.startPosition = -1
        wrappedAdapter.currentPosition = -1
        wrappedAdapter.dragDropManager = dragMgr
        dragMgr.wrappedAdapter = wrappedAdapter
        adapterView.adapter = wrappedAdapter

        val animatorView = view.findViewById<RecyclerView>(R.id.grid_recycler_view)
        val animator = DraggableAnimator()
        animator.removeAnimations = ItemAnimationManager(animator, 0)
        animator.addAnimations = ItemAnimationManager(animator, 3)
        animator.changeAnimations = ItemAnimationManager(animator, 1)
        animator.moveAnimations = ItemAnimationManager(animator, 2)
        // With change animations off, replacing a chord rebinds the item without a change
        // animation.
        animator.supportsChangeAnimations = false
        // The animator is installed only when the add, remove and change managers are all set.
        if (animator.addAnimations != null && animator.removeAnimations != null && animator.changeAnimations != null) {
            animatorView.itemAnimator = animator
            return
        }
        Errors.illegalState("setup incomplete")
    }
}
