/*
 * A WorkManager coroutine job that sends every locally scheduled alert to the server in one
 * request. Each alert becomes a WebMomentAlert carrying the uuid of its target moment. The call
 * runs synchronously through the shared OkHttp client, and the response body is only logged.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.MomentAlertApi
import com.briverex.ticker.api.result.WebMomentAlert
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.MomentRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class UploadAlertWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = coroutineScope {
        val jobs = async {
            val allAlerts = AlertScheduler.findAll()
            val requestAlerts = allAlerts.mapNotNull { alert ->
                val targetMoment = MomentRepository.findById(alert.moment.targetId)
                    ?: return@mapNotNull null
                WebMomentAlert().apply {
                    content = alert.content
                    duration = alert.duration
                    momentUuid = targetMoment.uuid
                }
            }
            val request = MomentAlertApi.getInstance().updateAlerts(requestAlerts)
            // execute() blocks the coroutine's thread until the server answers.
            val response = Api.okHttpClient.newCall(request).execute()
            val json = response.body?.string()
            LogUtils.i(json)

        }

        // An exception thrown inside the async block is rethrown here, so success is returned only
        // after the request has finished.
        jobs.await()
        Result.success()
    }
}
