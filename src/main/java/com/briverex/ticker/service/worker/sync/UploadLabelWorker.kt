/*
 * Uploads every local label by name with the uuids of its linked moments; nothing is sent when
 * signed out or when there are no labels.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.briverex.ticker.api.result.WebLabel
import com.briverex.ticker.api.service.LabelApi
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Sends every label with the uuids of its moments. */
class UploadLabelWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val labelApi: LabelApi by inject()

    override suspend fun doWork(): Result {
        val labels = LabelRepository.findAll()
        if (!UserInfoProvider.loggedIn() || labels.isEmpty()) return Result.success()
        val webLabels = labels.map { label ->
            WebLabel().apply {
                name = label.name
                // Moments without a uuid are left out of the list rather than sent as null.
                momentUuids = label.moments.mapNotNull { it.uuid }
            }
        }
        // No success callback is given, so nothing local changes after the upload.
        networkRequest({ labelApi.upload(webLabels) })
        return Result.success()
    }
}
