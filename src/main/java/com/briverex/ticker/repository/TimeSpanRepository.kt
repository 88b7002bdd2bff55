package com.briverex.ticker.repository

import com.briverex.ticker.bean.Moment_
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.bean.TimeSpan_
import com.briverex.ticker.db.DBBox

import io.objectbox.android.e_2

import org.joda.time.t_2

object TimeSpanRepository {

    /**
     * Duplicate uuids are not rejected here, so the count can exceed one; this only asks whether
     * it is above zero.
     */
    fun existsByUuid(uuid: String) =
            DBBox.timeSpanBox.query().X(TimeSpan_.uuid, uuid).build().y() > 0

    fun findByMomentId(momentId: Long): MutableList<TimeSpan> =
            DBBox.timeSpanBox.query().apply {
                C1(TimeSpan_.moment).W(Moment_.id, momentId)
            }
                    .build().find()

    /**
     * Same filter as findByMomentId, with ordering by startAt added before it.
     */
    fun findByMomentIdOrderByStartAt(momentId: Long): MutableList<TimeSpan> =
            DBBox.timeSpanBox.query().P1(TimeSpan_.startAt).apply {
                C1(TimeSpan_.moment).W(Moment_.id, momentId)
            }
                    .build().find()

    /**
     * Called with no argument, this returns the spans whose sync flag is false.
     */
    fun findBySync(sync: Boolean = false): MutableList<TimeSpan> =
            DBBox.timeSpanBox.query().equal(TimeSpan_.sync, sync)
                    .build().find()

    /**
     * The start-time bounds are taken from today and tomorrow, and the same momentId filter is
     * then applied.
     */
    fun findTodayByMomentId(momentId: Long): MutableList<TimeSpan> {
        val today = t_2.n0()
        val tomorrow = today.H0(1)
        return DBBox.timeSpanBox.query().apply {
            d(TimeSpan_.startAt, today.v1().e(), tomorrow.v1().e())
            C1(TimeSpan_.moment).W(Moment_.id, momentId)
        }
                .build().find()
    }

    /**
     * Loads every stored span at once, across all moments.
     */
    fun findAll(): MutableList<TimeSpan> = DBBox.timeSpanBox.all

    fun observeByMomentId(momentId: Long): e_2<TimeSpan> =
            e_2(DBBox.timeSpanBox.query().apply {
                C1(TimeSpan_.moment).W(Moment_.id, momentId)
            }.build())

    fun save(timeSpan: TimeSpan) {
        DBBox.timeSpanBox.put(timeSpan)
    }

    fun remove(timeSpan: TimeSpan) {
        DBBox.timeSpanBox.T(timeSpan)
    }

    /**
     * Clears spans for every moment, not just one.
     */
    fun removeAll() {
        DBBox.timeSpanBox.U()
    }

    fun countByMomentId(momentId: Long) =
        DBBox.timeSpanBox.query().apply {
            C1(TimeSpan_.moment).W(Moment_.id, momentId)
        }.build().o1()

    fun countByUuid(uuid: String) =
        DBBox.timeSpanBox.query()
            .X(TimeSpan_.uuid, uuid)
            .build().o1()

}
