/*
 * Merges the server's moment changes since the last sync into the local store, matching by uuid. A
 * server deletion always wins, even over unsent local changes. Otherwise a missing moment is
 * added, and an existing one is overwritten only while its needUpdate is false, so local edits
 * still waiting for upload survive.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.api.service.MomentSyncApi
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Stores the moments changed on the server since the last sync: deleted ones are removed, new ones added, and the
 * others overwritten unless they have local changes still to upload.
 */
class DownloadMomentWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val momentSyncApi: MomentSyncApi by inject()

    override suspend fun doWork(): Result {
        if (!UserInfoProvider.loggedIn()) return Result.success()
        // The same "Wangie0g" time as the label download; -1 means none was stored and is sent as
        // null.
        val lastSyncAt by PreferenceDelegate("Wangie0g", -1L)
        networkRequest({ momentSyncApi.get(if (lastSyncAt == -1L) null else lastSyncAt) }, {
            it.data.forEach { web ->
                val uuid = web.uuid ?: return@forEach
                val local = MomentRepository.findByUuid(uuid)
                when {
                    web.deleteAt != null -> MomentRepository.deleteByUuid(uuid)
                    local == null -> MomentRepository.save(web.toMoment(), false)
                    !local.needUpdate -> MomentRepository.save(local.applyWebMoment(web), false)
                }
            }
        })
        return Result.success()
    }
}
