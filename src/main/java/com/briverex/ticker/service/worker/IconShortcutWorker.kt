/*
 * Replaces the app's dynamic launcher shortcuts with shortcuts for at most four moments from
 * MomentRepository. doWork runs the update only on API 25 and above, and only when
 * RoundDaysHelper.canCreateShortcut allows it. It posts the update to handler and reports success
 * at once, without waiting for it to run.
 */
package com.briverex.ticker.service.worker

import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.work.WorkerParameters
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.DateFormatter
import com.briverex.ticker.util.RoundDaysHelper

class IconShortcutWorker(val context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    var updateShortcutsRunnable = Runnable { updateShortcuts(this) }

    companion object {

        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun updateShortcuts(worker: IconShortcutWorker) {
            val shortcutManager = worker.context.getSystemService(ShortcutManager::class.java)!!
            // Clearing first means a moment that findShortcutMoments no longer returns loses its
            // shortcut. Shortcuts are then rebuilt from scratch rather than updated.
            shortcutManager.removeAllDynamicShortcuts()

            val moments = MomentRepository.findShortcutMoments()

            // At most four dynamic shortcuts are published
            repeat(4.coerceAtMost(moments.size)) {
                DateFormatter.updateShortcut(moments[it], worker.context)
            }
        }

    }

    override fun doWork(): Result {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && RoundDaysHelper.canCreateShortcut(context)) {
            handler.post(updateShortcutsRunnable)
        }
        return Result.success()
    }

}
