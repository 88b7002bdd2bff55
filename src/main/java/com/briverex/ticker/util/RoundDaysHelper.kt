/*
 * Queues WorkManager jobs that rebuild what shows the moments outside the app; it only enqueues
 * and never waits for the work.
 */
package com.briverex.ticker.util

import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.briverex.ticker.service.worker.CalenderWorker
import com.briverex.ticker.service.worker.IconShortcutWorker
import com.briverex.ticker.service.worker.NotificationWorker

/** Queues the refresh work after a setting or a moment changed. */
object RoundDaysHelper {

    /** What shows the moments outside the app is redone in order: launcher shortcuts, calendar events, notifications. */
    fun refresh(context: Context) {
        // A chained, not unique, enqueue: each worker starts after the one before succeeds, a
        // failure stops the rest, and every call adds a new chain.
        WorkManager.getInstance(context)
            .beginWith(OneTimeWorkRequest.from(IconShortcutWorker::class.java))
            .then(OneTimeWorkRequest.from(CalenderWorker::class.java))
            .then(OneTimeWorkRequest.from(NotificationWorker::class.java))
            .enqueue()
    }

    /** The round-days setting changed: every shown day count is redrawn. */
    fun refreshRoundDays(context: Context) = refresh(context)

    /**
     * Runs one worker on its own, outside the ordered chain above.
     */
    fun enqueueWork(context: Context, worker: Class<out ListenableWorker>) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(worker))
    }

    /** Launcher shortcuts exist from Android 7.1 (API 25) on. */
    fun canCreateShortcut(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
                context.getSystemService(ShortcutManager::class.java) != null
}
