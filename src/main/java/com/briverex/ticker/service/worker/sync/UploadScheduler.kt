/*
 * Enqueues the five upload workers as one WorkManager chain, with moments first, then alerts,
 * images, labels and time spans, all tagged alike.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class UploadScheduler(private val mContext: Context) {
    /**
     * The shared tag lets all five requests be looked up or cancelled together.
     */
    private val UPLOAD_TAG = "upload"

    /**
     * In a WorkManager chain each request starts only after the one before succeeds, so a failed
     * step stops the later ones.
     */
    fun enqueueUploads() {
        val uploadImages = OneTimeWorkRequest.Builder(UploadImageWorker::class.java)
            .addTag(UPLOAD_TAG).build()
        val uploadMoments = OneTimeWorkRequest.Builder(UploadMomentWorker::class.java)
            .addTag(UPLOAD_TAG).build()
        val uploadAlerts = OneTimeWorkRequest.Builder(UploadAlertWorker::class.java)
            .addTag(UPLOAD_TAG).build()
        val uploadLabels = OneTimeWorkRequest.Builder(UploadLabelWorker::class.java)
            .addTag(UPLOAD_TAG).build()
        val uploadTimeSpans = OneTimeWorkRequest.Builder(UploadTimeSpanWorker::class.java)
            .addTag(UPLOAD_TAG).build()

        // The uploads run one after another in this order
        WorkManager.getInstance(mContext)
            .beginWith(uploadMoments)
            .then(uploadAlerts)
            .then(uploadImages)
            .then(uploadLabels)
            .then(uploadTimeSpans)
            .enqueue()
    }
}
