/*
 * Builds a local TimeSpan from a server WebTimeSpan, copying duration, times and uuid and marking
 * it synced.
 */
package com.briverex.ticker.service.worker.sync

import com.briverex.ticker.api.result.WebTimeSpan
import com.briverex.ticker.bean.TimeSpan

fun WebTimeSpan.toTimeSpan(): TimeSpan {
    return TimeSpan().also {
        it.duration = duration
        it.startAt = startAt
        it.finishAt = finishAt
        it.uuid = uuid
        it.sync = true
    }
}
