/*
 * Fetches the server's list of moment alerts and creates a local alert for each one whose moment
 * exists locally and has no alert yet. doWork sends a blocking GET and parses the body with
 * Api.parseResult. On code 0 it walks the returned alerts through MomentRepository,
 * AlertRepository and AlertScheduler.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.MomentAlertApi
import com.briverex.ticker.api.result.WebMomentAlert
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.repository.AlertRepository
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.MomentRepository

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import okhttp3.Request

class DownloadAlertWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork() = coroutineScope {
        async {
            val request = Request.Builder()
                .url(MomentAlertApi.URL_ALERT)
                .get()
                .build()
            val response = Api.okHttpClient.newCall(request)
                .execute()
            val json = response.body?.string()
            val result = Api.parseResult(json, WebMomentAlert::class.java)
            // A non-zero code is only logged, so no alert is created and the worker still reports
            // success.
            if (result.code != 0) {
                LogUtils.e(json)
            } else {
                val alerts = result.data
                LogUtils.i("同步${alerts.size}个提醒")
                for (alert in alerts) {
                    val moment = MomentRepository.findByUuid(alert.momentUuid)
                    val existingAlert = AlertRepository.findByMomentUuid(alert.momentUuid)
                    // Skipping moments that already have an alert keeps repeated syncs from adding
                    // duplicates, and alerts whose moment uuid is not found locally are dropped.
                    if (existingAlert == null && moment != null) {
                        val localAlert = Alert()
                        localAlert.moment.target = moment
                        localAlert.duration = alert.duration
                        localAlert.content = alert.content
                        AlertScheduler.createAlert(localAlert)
                    }
                }
            }
        }.await()
        Result.success()
    }
}
