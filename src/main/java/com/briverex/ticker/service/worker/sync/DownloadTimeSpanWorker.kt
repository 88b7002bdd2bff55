/*
 * Runs as a background job that mirrors server-side time spans into local storage for a logged-in
 * user. It requests the spans changed since the last stored sync time, or all of them when none is
 * stored. It deletes local copies of spans the server marks as deleted. It inserts unseen spans
 * only when their moment already exists locally.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.api.service.TimeSpanApi
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.TimeSpanRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DownloadTimeSpanWorker(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

    private val timeSpanApi: TimeSpanApi by inject()

    override suspend fun doWork(): Result {
        return coroutineScope {
            // Logged-out users end with success, so WorkManager treats the job as done.
            if (!UserInfoProvider.loggedIn()) {
                return@coroutineScope Result.success()
            }
            val lastSyncAt by PreferenceDelegate("Wangie0g", -1L)
            // -1 means no sync has happened yet, so everything is requested
            val updateAt = if (lastSyncAt == -1L) null else lastSyncAt

            val jobs = async {
                networkRequest({ timeSpanApi.get(updateAt) }, {
                    // Responses that are not OK leave local data untouched.
                    if (it.isOK) {
                        it.data.forEach { line ->
                            if (line.deleteAt != null) {
                                TimeSpanRepository.removeByUuid(line.uuid)
                            } else {
                                // Spans already stored by uuid are skipped, so server edits to
                                // them are not applied.
                                if (!TimeSpanRepository.existsByUuid(line.uuid)) {
                                    val localMoment = MomentRepository.findByUuid(line.momentUuid)
                                    // A span whose moment is not stored locally is skipped.
                                    localMoment?.let {
                                        val timeSpan = line.toTimeSpan()
                                        timeSpan.moment.target = localMoment
                                        TimeSpanRepository.save(timeSpan)
                                    }
                                }
                            }
                        }
                    }
                }, {
                })
            }

            // Success is reported after the request finishes, whatever its outcome.
            jobs.await()
            return@coroutineScope Result.success()
        }
    }
}
