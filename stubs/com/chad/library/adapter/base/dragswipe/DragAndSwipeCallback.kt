// Stand-in for BaseRecyclerViewAdapterHelper 3.x: the item-touch callback of the drag module (see BaseQuickAdapter.kt).
package com.chad.library.adapter.base.dragswipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule

open class DragAndSwipeCallback(private val draggableModule: BaseDraggableModule) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled() = draggableModule.isDragEnabled

    /**
     * Swiping is always off here and onSwiped does nothing, unlike the library's callback, which
     * turns swiping on from the draggable module's swipe setting.
     */
    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder.itemViewType == BaseQuickAdapter.EMPTY_VIEW) 0
        else makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    /** Items of one view type may pass each other. */
    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
        source.itemViewType == target.itemViewType

    override fun onMoved(
        recyclerView: RecyclerView, source: RecyclerView.ViewHolder, fromPos: Int,
        target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int,
    ) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y)
        draggableModule.onItemDragMoving(source, target)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            draggableModule.onItemDragStart(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        draggableModule.onItemDragEnd(viewHolder)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
