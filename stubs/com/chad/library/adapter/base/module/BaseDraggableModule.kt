// Stand-in for BaseRecyclerViewAdapterHelper 3.x: long-press drag of list items (see BaseQuickAdapter.kt).
package com.chad.library.adapter.base.module

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import java.util.Collections

/** Marks an adapter that has a [BaseDraggableModule]. */
interface DraggableModule

open class BaseDraggableModule(private val adapter: BaseQuickAdapter<*, *>) {
    var isDragEnabled = false

    /** The callback the item-touch helper runs; set before the adapter is attached to its list. */
    var itemTouchHelperCallback: DragAndSwipeCallback = DragAndSwipeCallback(this)
        set(value) {
            field = value
            itemTouchHelper = ItemTouchHelper(value)
        }

    var itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        private set

    private var onItemDragListener: OnItemDragListener? = null

    fun setOnItemDragListener(listener: OnItemDragListener?) {
        onItemDragListener = listener
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    open fun onItemDragStart(viewHolder: RecyclerView.ViewHolder) {
        onItemDragListener?.onItemDragStart(viewHolder, viewHolder.bindingAdapterPosition)
    }

    /** Moves the dragged item in the data to the place of the one it passed. */
    open fun onItemDragMoving(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val from = source.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || from == to) return
        // Swaps only the two positions. The library moves the item one place at a time between
        // them, so when a drag passes several items at once, the items in between end up in a
        // different order here.
        Collections.swap(adapter.data, from, to)
        adapter.notifyItemMoved(from, to)
        onItemDragListener?.onItemDragMoving(source, from, target, to)
    }

    open fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder) {
        onItemDragListener?.onItemDragEnd(viewHolder, viewHolder.bindingAdapterPosition)
    }
}
