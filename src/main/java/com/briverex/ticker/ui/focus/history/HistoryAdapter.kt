/*
 * Binds each TimeSpan to a history row, showing its duration in minutes and its start time. It
 * registers the delete button, so taps on it go to the adapter's child-click listener instead of
 * the row click.
 */
package com.briverex.ticker.ui.focus.history

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.ticker.R
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.databinding.ItemFoucusHistoryBinding

class HistoryAdapter : BaseQuickAdapter<TimeSpan, BaseDataBindingHolder<ItemFoucusHistoryBinding>>(R.layout.item_foucus_history) {

    init {
        addChildClickViewIds(R.id.btn_delete)
    }

    override fun convert(holder: BaseDataBindingHolder<ItemFoucusHistoryBinding>, item: TimeSpan) {
        holder.dataBinding?.tvDuration?.text =
            context.getString(R.string.how_many_minuts, item.duration.standardMinutes.toString())
        // getSafeDateFormat supplies a formatter for the format_date_hh_mm pattern, which is
        // applied to the start time in milliseconds.
        holder.setText(
            R.id.tv_date,
            TimeUtils.getSafeDateFormat(context.getString(R.string.format_date_hh_mm))
                .format(item.startAt.timeInMillis)
        )
    }
}
