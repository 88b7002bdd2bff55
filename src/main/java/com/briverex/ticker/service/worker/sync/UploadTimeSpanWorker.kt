/*
 * Uploads locally stored time spans to the server from a WorkManager coroutine worker, but only
 * while a user is logged in. Spans come from TimeSpanRepository, are converted to web form and
 * sent in one batch through the Koin-injected TimeSpanApi using networkRequest. On an OK reply,
 * the sent spans get their sync flag set and are saved back. Both exits return Result.success(),
 * so WorkManager does not retry a failed upload.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.api.service.TimeSpanApi
import com.briverex.ticker.repository.TimeSpanRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UploadTimeSpanWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val timeSpanApi: TimeSpanApi by inject()
    override suspend fun doWork(): Result = coroutineScope {
        // A logged-out run ends here, before anything is read or sent.
        if (!UserInfoProvider.loggedIn()) {
            return@coroutineScope Result.success()
        }
        val jobs = async {
            // Spans dropped by the momentUuid filter below are never marked synced, so later runs
            // load them again.
            val timeSpanToUpload = TimeSpanRepository.findBySync()
            LogUtils.d("Upload TimeSpan:${timeSpanToUpload.size}")
            // Only spans that belong to a moment can be uploaded
            val webTimeSpan = timeSpanToUpload.map {
                it.toWebTimeSpan()
            }.filter { !it.momentUuid.isNullOrEmpty() }
            networkRequest({
                timeSpanApi.upload(webTimeSpan)
            }, {
                // Spans are marked synced only when the server reports OK, and only those sent. On
                // failure they stay unsynced for a later run.
                if (it.isOK) {
                    // Uuid matching keeps the marking to what was actually sent: of three loaded
                    // spans with one lacking a momentUuid, only two are saved as synced.
                    timeSpanToUpload.filter { span -> webTimeSpan.any { w -> w.uuid == span.uuid } }.forEach {
                        it.sync = true
                        TimeSpanRepository.save(it)
                    }
                }
            }, {
                // An error is only logged.
                LogUtils.d(it.message)
            })
        }
        // The upload is awaited so that success is reported only after it finishes.
        jobs.await()
        return@coroutineScope Result.success()
    }
}
