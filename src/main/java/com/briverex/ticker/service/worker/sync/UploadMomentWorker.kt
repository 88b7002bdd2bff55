/*
 * Pairs with DownloadMomentWorker, which skips moments whose needUpdate is set; this worker sends
 * exactly the moments findNeedUpdate returns.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.briverex.ticker.api.service.MomentSyncApi
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Sends the moments changed here (needUpdate) and marks them synced once the server has them. */
class UploadMomentWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val momentSyncApi: MomentSyncApi by inject()

    override suspend fun doWork(): Result {
        val moments = MomentRepository.findNeedUpdate()
        if (!UserInfoProvider.loggedIn() || moments.isEmpty()) return Result.success()
        networkRequest({ momentSyncApi.upload(moments.map { it.toWebMoment() }) }, {
            // markSynced runs only in the success callback, so a failed upload leaves the moments
            // as they were for the next run.
            moments.forEach { MomentRepository.markSynced(it.uuid) }
        })
        return Result.success()
    }
}
