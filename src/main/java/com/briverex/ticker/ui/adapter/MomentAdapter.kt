/*
 * Callers read the picked moments straight from selectedMoments; single and allowEmpty only shape
 * how a tap changes that list. Cards are data-bound, and DraggableModule adds the library's drag
 * support.
 */
package com.briverex.ticker.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.ItemMomentProgressExpandBinding
import com.briverex.ticker.util.DateFormatter
import com.briverex.ticker.util.ImageLoader

/**
 * Moment cards. A tap picks the moment into [selectedMoments] (one at a time when single) unless
 * another item click listener is set; a picked card shows a check mark.
 */
class MomentAdapter :
    BaseQuickAdapter<Moment, BaseDataBindingHolder<ItemMomentProgressExpandBinding>>(R.layout.item_moment_progress_expand),
    DraggableModule {

    val selectedMoments: MutableList<Moment> = mutableListOf()
    private var single = true
    private var allowEmpty = false

    init {
        setOnItemClickListener { _, _, position -> toggle(getItem(position)) }
    }

    fun setSingle(single: Boolean) {
        this.single = single
    }

    /** Whether the last picked moment may be unpicked again. */
    fun setAllowEmpty(allowEmpty: Boolean) {
        this.allowEmpty = allowEmpty
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun toggle(moment: Moment) {
        // For example, with single on and [A] picked, tapping B gives [B], and tapping A leaves
        // [A] unless allowEmpty is set. With single off, tapping A in [A, B] gives [B].
        if (moment in selectedMoments) {
            if (allowEmpty || selectedMoments.size > 1) selectedMoments.remove(moment)
        } else {
            if (single) selectedMoments.clear()
            selectedMoments.add(moment)
        }
        // The whole list is rebound because the card that lost its mark may be anywhere in it.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseDataBindingHolder<ItemMomentProgressExpandBinding>, item: Moment) {
        holder.dataBinding?.run {
            setMoment(item)
            // Applies the bound moment now, before the check mark and the image are set on this
            // reused holder.
            executePendingBindings()
            image2.visibility = if (item in selectedMoments) View.VISIBLE else View.GONE
            ImageLoader.with(background).load(DateFormatter.getMomentImage(item, context)).into(background)
        }
    }
}
