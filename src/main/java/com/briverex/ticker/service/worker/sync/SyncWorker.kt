/*
 * Runs one sync pass: when a user is logged in, it builds one-time requests for the upload and
 * download workers, each tagged with its direction, and enqueues them as one sequential
 * WorkManager chain. It then polls the last download request until it finishes. Only if that
 * request succeeded does it store the time this pass started under a preference key.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.service.core.impl.UserInfoProvider
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import org.joda.time.DateTime

class SyncWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {
    private val uploadTag = "upload"
    private val downloadTag = "download"

    override suspend fun doWork(): Result = coroutineScope {
        // With no logged-in user, nothing is enqueued and the pass still reports success, so
        // WorkManager does not retry it.
        if (!UserInfoProvider.loggedIn()) {
            return@coroutineScope Result.success()
        }

        val startedAt = DateTime.now().millis
        val uploadImage = OneTimeWorkRequest.Builder(UploadImageWorker::class.java)
            .addTag(uploadTag)
            .build()
        val uploadMoment = OneTimeWorkRequest.Builder(UploadMomentWorker::class.java)
            .addTag(uploadTag)
            .build()
        val uploadLabel = OneTimeWorkRequest.Builder(UploadLabelWorker::class.java)
            .addTag(uploadTag)
            .build()
        val uploadAlert = OneTimeWorkRequest.Builder(UploadAlertWorker::class.java)
            .addTag(uploadTag)
            .build()
        val uploadTimeSpanWork = OneTimeWorkRequest.Builder(UploadTimeSpanWorker::class.java)
            .addTag(uploadTag)
            .build()

        val downloadMoment = OneTimeWorkRequest.Builder(DownloadMomentWorker::class.java)
            .addTag(downloadTag)
            .build()
        val downloadLabel = OneTimeWorkRequest.Builder(DownloadLabelWorker::class.java)
            .addTag(downloadTag)
            .build()
        val downloadAlert = OneTimeWorkRequest.Builder(DownloadAlertWorker::class.java)
            .addTag(downloadTag)
            .build()

        val downloadTimeSpan = OneTimeWorkRequest.Builder(DownloadTimeSpanWorker::class.java)
            .addTag(downloadTag)
            .build()

        // Each then step starts only after the previous request succeeds, so a failure or
        // cancellation anywhere earlier keeps every later request from succeeding.
        val continuation = WorkManager.getInstance(context)
            .beginWith(uploadImage)
            // download
            .then(downloadMoment)
            .then(downloadAlert)
            .then(downloadLabel)
            .then(downloadTimeSpan)
            // upload
            .then(uploadMoment)
            .then(uploadLabel)
            .then(uploadAlert)
            .then(uploadTimeSpanWork)
            .enqueue()

        // The downloads ask for the changes since the previous sync, so the time this sync started is stored only once
        // they have all succeeded.
        continuation.await()
        val workManager = WorkManager.getInstance(context)
        var state: WorkInfo.State
        // The await above only waits for the enqueue, not for the workers to run. So the last
        // download's state is polled every 200 ms until it is SUCCEEDED, FAILED or CANCELLED.
        do {
            delay(200)
            state = workManager.getWorkInfoById(downloadTimeSpan.id).await().state
        } while (!state.isFinished)
        // downloadTimeSpan depends on the image upload and the other three downloads, so its
        // success implies theirs.
        if (state == WorkInfo.State.SUCCEEDED) {
            var lastSyncAt by PreferenceDelegate("Wangie0g", startedAt)
            lastSyncAt = startedAt
        }

        return@coroutineScope Result.success()
    }
}
