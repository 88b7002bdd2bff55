/*
 * Tells DiffUtil how to match Moment items and when a matched item needs to be rebound.
 */
package com.briverex.ticker.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.briverex.ticker.bean.Moment

class MomentDiffCallback : DiffUtil.ItemCallback<Moment>() {
    /**
     * Identity is the id alone, so an item whose fields all change but whose id stays the same is
     * updated in place, not removed and reinserted.
     */
    override fun areItemsTheSame(oldItem: Moment, newItem: Moment): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Only the listed fields count, so a change to any other Moment field does not rebind the row.
     * isExpanded and position are included, so toggling expansion or moving an item also rebinds
     * it.
     */
    override fun areContentsTheSame(oldItem: Moment, newItem: Moment): Boolean {
        return oldItem.name == newItem.name
                && oldItem.note == newItem.note
                && oldItem.dateType == newItem.dateType
                && oldItem.solarDate == newItem.solarDate
                && oldItem.sourceSolarDate == newItem.sourceSolarDate
                && oldItem.image == newItem.image
                && oldItem.deleteAt == newItem.deleteAt
                && oldItem.pauseAt == newItem.pauseAt
                && oldItem.anniversaryMode == newItem.anniversaryMode
                && oldItem.isExpanded == newItem.isExpanded
                && oldItem.archivedAt == newItem.archivedAt
                && oldItem.countdownFormat == newItem.countdownFormat
                && oldItem.time == newItem.time
                && oldItem.position == newItem.position
    }
}
