/*
 * Reads and writes per-day Huangli records, matching a date by its start-of-day epoch millis.
 * findNextVacation uses findByDate to find the day where a holiday run begins.
 */
package com.briverex.ticker.db.repository

import com.briverex.ticker.bean.Huangli
import com.briverex.ticker.bean.Huangli_
import com.briverex.ticker.db.DBBox

import kotlin.collections.firstOrNull

import org.joda.time.LocalDate

object HuangLiRepository {

    private val box = DBBox.huangLiBox


    fun exists(id: Long): Boolean {
        return box.contains(id)
    }

    fun findByDate(date: LocalDate): Huangli? {
        val query = box.query()
            .equal(Huangli_.localDate, date.toDateTimeAtStartOfDay().millis)
            .build()
        return query.use { it.findFirst() }
    }

    /**
     * Of the holidays from today on, this keeps those whose previous day has no record or a status
     * other than 1, and returns the first one in query order. For example, if days 3 to 5 ahead
     * are holidays, day 3 is kept and days 4 and 5 are dropped. A run that began yesterday is
     * skipped from today onward.
     */
    fun findNextVacation(): Huangli? {
        val now = LocalDate.now()

        // status 1 marks a holiday
        val huangliList = box.query()
            .greaterOrEqual(Huangli_.localDate, now.toDateTimeAtStartOfDay().millis)
            .equal(Huangli_.status, 1)
            .build()
            .use { it.find() }

        val items = mutableListOf<Huangli>()
        huangliList.forEach {
            val previousDay = it.localDate.minusDays(1)
            val huangli = findByDate(previousDay)
            val isFirstDay =
                huangli == null || huangli.status == null || huangli.status != 1
            if (isFirstDay) {
                items.add(it)
            }
        }
        return items.firstOrNull()
    }

    fun put(huangli: Huangli) {
        box.put(huangli)
    }

    fun removeAll() {
        box.removeAll()
    }
}
