// Stand-in for BaseRecyclerViewAdapterHelper 3.x: the plain view holder (see BaseQuickAdapter.kt).
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Searches the item view on every call, whereas the library's holder caches the views it has
     * found.
     */
    fun <V : View> getView(@IdRes viewId: Int): V = itemView.findViewById(viewId)

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }
}
