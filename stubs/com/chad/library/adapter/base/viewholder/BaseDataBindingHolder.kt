// Stand-in for BaseRecyclerViewAdapterHelper 3.x: a view holder with the item layout's data binding (see BaseQuickAdapter.kt).
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class BaseDataBindingHolder<BD : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    /** Null for a view that is not a data-binding layout (the empty view). */
    val dataBinding: BD? = if (view.tag is String) DataBindingUtil.bind<BD>(view) else null
}
