/*
 * Queues a one-time RefreshWorker run with WorkManager, shows a refreshing toast and closes at
 * once without setting any layout.
 */
package com.briverex.ticker.activity

import android.os.Bundle
import android.widget.Toast

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.briverex.ticker.R
import com.briverex.ticker.service.worker.RefreshWorker

class ShortcutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toast.makeText(this, R.string.refreshing, Toast.LENGTH_SHORT).show()
        val workRequest = OneTimeWorkRequest.from(RefreshWorker::class.java)
        WorkManager.getInstance(this).enqueue(workRequest)
        // Finishing right away is fine because the queued work belongs to WorkManager, not to this
        // activity.
        finish()
    }
}
