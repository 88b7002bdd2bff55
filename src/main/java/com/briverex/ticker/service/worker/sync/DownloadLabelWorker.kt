/*
 * Downloads the labels changed since the last sync and merges them into the local ones. Each label
 * is found by name or created. Each moment uuid the server lists is linked only if a local moment
 * has that uuid and is not linked yet. The run returns success in every case.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.api.service.LabelApi
import com.briverex.ticker.bean.Label
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Stores the labels changed on the server since the last sync, matched by name, linked to the moments stored here. */
class DownloadLabelWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val labelApi: LabelApi by inject()

    override suspend fun doWork(): Result {
        if (!UserInfoProvider.loggedIn()) return Result.success()
        val lastSyncAt by PreferenceDelegate("Wangie0g", -1L)
        // -1, the default of the "Wangie0g" preference, is sent as null; this worker reads that
        // value but never writes it.
        networkRequest({ labelApi.get(if (lastSyncAt == -1L) null else lastSyncAt) }, {
            it.data.forEach { web ->
                val label = LabelRepository.findByName(web.name) ?: Label().apply { name = web.name }
                web.momentUuids.forEach { uuid ->
                    val moment = MomentRepository.findByUuid(uuid)
                    // Comparing by id keeps a moment that is already in the label from being
                    // linked twice.
                    if (moment != null && label.moments.none { m -> m.id == moment.id }) label.moments.add(moment)
                }
                LabelRepository.insert(label)
            }
        })
        return Result.success()
    }
}
