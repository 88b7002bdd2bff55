/*
 * Turns a local TimeSpan into its upload form, first giving it a persisted uuid if it has none.
 */
package com.briverex.ticker.service.worker.sync

import com.briverex.ticker.api.result.WebTimeSpan
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.repository.TimeSpanRepository
import com.briverex.ticker.service.core.uitls.UuidUtils

fun TimeSpan.toWebTimeSpan(): WebTimeSpan {
    val w = WebTimeSpan()
    w.duration = duration
    w.startAt = startAt
    w.finishAt = finishAt
    // Spans without a uuid get one and are saved before upload
    val finalUuid = uuid?.takeIf { it.isNotEmpty() } ?: run {
        uuid = UuidUtils.generateUuid()
        // Saving keeps the generated uuid, so later uploads reuse it.
        TimeSpanRepository.save(this)
        uuid
    }
    w.uuid = finalUuid
    // A span with no linked moment is sent with an empty momentUuid.
    w.momentUuid = moment.target?.uuid ?: ""
    return w
}
