/*
 * Limits drag reordering to rows whose view type is in a fixed list.
 */
package com.briverex.ticker.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback
import com.chad.library.adapter.base.module.BaseDraggableModule

class RestrictedDragCallback(draggableModule: BaseDraggableModule) : DragAndSwipeCallback(draggableModule) {
    // 定义可拖动的 ViewType 列表
    private val allowedTypes = intArrayOf(0, 2, 3, 4, 6, 8, 7)

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // 检查项目类型是否允许拖动
        val sourceAllowed = source.itemViewType in allowedTypes
        val targetAllowed = target.itemViewType in allowedTypes
        // Both rows must be listed, so a listed row cannot be dropped onto an unlisted one. The
        // base class onMove is not called, so only this check decides.
        return sourceAllowed && targetAllowed
    }
}
