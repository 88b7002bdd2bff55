/*
 * A subclass's doWork runs on a WorkManager background thread, while runnables posted to handler
 * run on the main thread in the order posted.
 */
package com.briverex.ticker.service.worker

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.Worker
import androidx.work.WorkerParameters

/** A plain Worker with a handler on the main thread, for work that has to touch the UI or post in order. */
abstract class BaseWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    val handler = Handler(Looper.getMainLooper())
}
