// Stand-in for BaseRecyclerViewAdapterHelper 3.x: item click listeners (see BaseQuickAdapter.kt).
package com.chad.library.adapter.base.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

/** Told when an item is picked up, each time it passes another, and when it is dropped. */
interface OnItemDragListener {
    fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int)
    fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int)
    fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int)
}
