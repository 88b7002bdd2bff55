/*
 * Shows active moments from MomentRepository. Each row is bound with its moment, a blurred
 * background image and a countdown text. The list is loaded once in the constructor, and convert
 * only renders what is already in data.
 */
package com.briverex.ticker.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.ItemOverlapMomentBinding
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.DateFormatter
import com.briverex.ticker.util.transformation.BlurTransformation

class OverlapMomentAdapter :
    BaseQuickAdapter<Moment, BaseDataBindingHolder<ItemOverlapMomentBinding>>(R.layout.item_overlap_moment) {

    init {
        // The data is filled once, at construction. Later changes from findActiveExceptTimeUsage appear only
        // if the data is replaced.
        data.addAll(MomentRepository.findActiveExceptTimeUsage())
    }

    override fun convert(holder: BaseDataBindingHolder<ItemOverlapMomentBinding>, item: Moment) {
        holder.dataBinding?.run {
            setMoment(item)
            val formatter = CountdownFormatter(context).setMoment(item).setFlexibleBuild(true)
            // The image is requested at 100 by 50 pixels, so the blur runs on a small bitmap
            // rather than a full-size one.
            Glide.with(context).asBitmap().load(DateFormatter.getMomentImage(item, context))
                .override(100, 50).transform(BlurTransformation(5)).into(this.imgBackground)
            // The text comes from the formatter built above for the same moment, so the countdown
            // matches the bound item.
            this.tvCountdown.text = formatter.buildSpannable()
        }
    }
}
