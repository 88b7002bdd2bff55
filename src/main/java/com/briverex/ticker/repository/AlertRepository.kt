/*
 * Stores alerts, and looks them up or deletes them through the moment each alert links to, by that
 * moment's id or uuid.
 */
package com.briverex.ticker.repository

import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.Alert_
import com.briverex.ticker.bean.Moment_
import com.briverex.ticker.db.DBBox

object AlertRepository {

    private val alertBox = DBBox.alertBox

    fun findAll(): MutableList<Alert> {
        return alertBox.all
    }

    fun findByMomentId(momentId: Long?): Alert? {
        // A null or non-positive id returns null without a query. Otherwise the query follows the
        // moment link, and findUnique throws if two alerts point at the same moment.
        if (momentId == null || momentId < 1) return null
        val builder = DBBox.alertBox.query()
        builder.link(Alert_.moment).equal(Moment_.id, momentId)
        return builder
            .build()
            .findUnique()
    }

    fun findByMomentUuid(uuid: String): Alert? {
        val builder = DBBox.alertBox.query()
        builder.link(Alert_.moment).equal(Moment_.uuid, uuid)
        return builder
            .build()
            .findUnique()
    }

    /**
     * 插入提醒
     */
    fun insert(alert: Alert) : Long{
        // Returns the id the box assigned to the alert.
        return alertBox.put(alert)
    }


    /**
     * 删除[alert]
     */
    fun remove(alert: Alert): Boolean {
        return alertBox.remove(alert)
    }

    fun removeAll() {
        alertBox.removeAll()
    }


    fun removeByMomentId(momentId: Long): Long {
        // As in findByMomentId, ids below 1 match no alert.
        if (momentId < 1) {
            return 0
        }
        val builder = DBBox.alertBox.query()
        builder.link(Alert_.moment).equal(Moment_.id, momentId)
        // Returns how many alerts were deleted, which is 0 when no alert links to the moment.
        return builder
            .build()
            .remove()
    }
}
