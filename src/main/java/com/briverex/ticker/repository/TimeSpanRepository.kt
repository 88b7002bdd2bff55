/*
 * Wraps the ObjectBox box of TimeSpan records in query helpers for lookup, counting, live
 * observation and deletion. Most of these queries filter through the link from a time span to its
 * moment, matching on the moment's id. Each call goes straight to DBBox.timeSpanBox with no
 * caching, so results reflect the store at the moment of the call.
 */
package com.briverex.ticker.repository

import com.briverex.ticker.bean.Moment_
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.bean.TimeSpan_
import com.briverex.ticker.db.DBBox

import io.objectbox.android.ObjectBoxLiveData

import org.joda.time.LocalDate

object TimeSpanRepository {

    /**
     * True when at least one span has this uuid; it counts matches instead of loading entities.
     */
    fun existsByUuid(uuid: String?) =
            DBBox.timeSpanBox.query().equal(TimeSpan_.uuid, uuid).build().count() > 0

    fun findByMomentId(momentId: Long): MutableList<TimeSpan> =
            DBBox.timeSpanBox.query().apply {
                link(TimeSpan_.moment).equal(Moment_.id, momentId)
            }
                    .build().find()

    /**
     * Same moment filter as findByMomentId, but sorted ascending by start time.
     */
    fun findByMomentIdOrderByStartAt(momentId: Long): MutableList<TimeSpan> =
            DBBox.timeSpanBox.query().order(TimeSpan_.startAt).apply {
                link(TimeSpan_.moment).equal(Moment_.id, momentId)
            }
                    .build().find()

    /**
     * With the default argument it returns spans whose sync flag is false.
     */
    fun findBySync(sync: Boolean = false): MutableList<TimeSpan> =
            DBBox.timeSpanBox.query().equal(TimeSpan_.sync, sync)
                    .build().find()

    fun findTodayByMomentId(momentId: Long): MutableList<TimeSpan> {
        // LocalDate.now() and the start-of-day conversions use the default time zone, so the day
        // window follows the device's zone.
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)
        return DBBox.timeSpanBox.query().apply {
            // Bounds are local midnight today and local midnight tomorrow in epoch millis, so the
            // window is usually 24 hours but can differ on a daylight-saving change day.
            between(TimeSpan_.startAt, today.toDateTimeAtStartOfDay().millis, tomorrow.toDateTimeAtStartOfDay().millis)
            link(TimeSpan_.moment).equal(Moment_.id, momentId)
        }
                .build().find()
    }

    fun findAll(): MutableList<TimeSpan> = DBBox.timeSpanBox.all

    /**
     * The LiveData runs the query while observed and re-delivers the full result when the box
     * changes.
     */
    fun observeByMomentId(momentId: Long): ObjectBoxLiveData<TimeSpan> =
            ObjectBoxLiveData(DBBox.timeSpanBox.query().apply {
                link(TimeSpan_.moment).equal(Moment_.id, momentId)
            }.build())

    fun save(timeSpan: TimeSpan) {
        DBBox.timeSpanBox.put(timeSpan)
    }

    fun remove(timeSpan: TimeSpan) {
        DBBox.timeSpanBox.remove(timeSpan)
    }

    fun removeAll() {
        DBBox.timeSpanBox.removeAll()
    }

    /**
     * Deletes in one query without loading entities first and returns the number of spans removed.
     */
    fun removeByMomentId(momentId: Long) =
        DBBox.timeSpanBox.query().apply {
            link(TimeSpan_.moment).equal(Moment_.id, momentId)
        }.build().remove()

    fun removeByUuid(uuid: String?) =
        DBBox.timeSpanBox.query()
            .equal(TimeSpan_.uuid, uuid)
            .build().remove()

}
