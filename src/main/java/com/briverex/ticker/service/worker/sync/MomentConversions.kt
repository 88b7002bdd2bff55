/*
 * Converts between the local Moment bean and the WebMoment sync type in both directions, and can
 * also overwrite an existing Moment from a WebMoment. toMoment gives each new Moment a local id
 * taken from the clock and the file-level lastId counter, so ids keep rising even when several
 * conversions land in the same millisecond. applyWebMoment keeps the existing instance and its id.
 */
package com.briverex.ticker.service.worker.sync

import com.briverex.ticker.api.result.WebMoment
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment

/**
 * Overwrites this moment's fields with the web values and returns the same instance; the local id
 * is left as it was, and periodType is narrowed with toInt().
 */
fun Moment.applyWebMoment(webMoment: WebMoment): Moment {
    name = webMoment.name
    note = webMoment.note
    image = webMoment.image
    uuid = webMoment.uuid
    solarDate = webMoment.solarDate
    time = webMoment.time
    periodType = webMoment.periodType.toInt()
    dateType = webMoment.dateType
    startDate = webMoment.startDate
    deleteAt = webMoment.deleteAt
    updateAt = webMoment.updateAt
    createAt = webMoment.createAt
    pauseAt = webMoment.pauseAt
    type = webMoment.type
    sourceSolarDate = webMoment.sourceSolarDate
    return this
}

/**
 * Builds a fresh Moment; a null type from the web record becomes COUNTDOWN.
 */
fun WebMoment.toMoment(): Moment {
    val m = Moment()
    m.createAt = this.createAt
    m.updateAt = this.updateAt
    m.deleteAt = this.deleteAt
    m.name = this.name
    m.note = this.note
    m.image = this.image
    m.uuid = this.uuid
    m.periodType = this.periodType.toInt()
    m.sourceUuid = this.sourceUuid
    m.solarDate = this.solarDate
    m.pauseAt = this.pauseAt
    m.time = this.time
    m.dateType = this.dateType
    m.startDate = this.startDate
    m.type = this.type ?: MomentType.COUNTDOWN
    m.sourceSolarDate = this.sourceSolarDate
    // The local id comes from the clock in milliseconds, one past the last when converted within the same millisecond.
    m.id = maxOf(System.currentTimeMillis(), lastId + 1).also { lastId = it }
    return m
}

/**
 * Last id handed out, shared by every toMoment call in the process.
 */
private var lastId = 0L

/**
 * Carries the local id into the web record along with the other fields.
 */
fun Moment.toWebMoment(): WebMoment {
    val w = WebMoment()
    w.createAt = this.createAt
    w.updateAt = this.updateAt
    w.deleteAt = this.deleteAt
    w.name = this.name
    w.note = this.note
    w.image = this.image
    w.uuid = this.uuid
    w.periodType = this.periodType
    w.type = this.type
    w.id = this.id
    w.sourceUuid = this.sourceUuid
    w.solarDate = this.solarDate
    w.startDate = this.startDate
    w.pauseAt = this.pauseAt
    w.time = this.time
    w.dateType = this.dateType
    w.sourceSolarDate = this.sourceSolarDate
    return w
}
