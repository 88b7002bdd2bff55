/*
 * Reacts to screen broadcasts by launching `LockScreenActivity`. It does so only when there is at
 * least one active moment, the user setting is enabled, and the phone is idle. The activity is
 * started by sending a one-shot PendingIntent built by `PendingIntentHelper`.
 */
package com.briverex.ticker.ui.lockscreen

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.PendingIntentHelper

/**
 * Opens the lock screen activity on screen on/off broadcasts while no call is active.
 */
class LockScreenReceiver : BroadcastReceiver() {

    /**
     * `FLAG_ACTIVITY_NEW_TASK` is required because a receiver's context is not an activity.
     * `SINGLE_TOP` and `REORDER_TO_FRONT` reuse an existing lock screen instead of stacking new
     * ones.
     */
    private fun launchLockScreenActivity(context: Context) {
        val intent = Intent(context, LockScreenActivity::class.java).also {
            it.setPackage(AppUtils.getAppPackageName())
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    or Intent.FLAG_FROM_BACKGROUND)
        }
        val pendingIntent = PendingIntentHelper.getActivity(
                context,
                809,
                intent,
                PendingIntent.FLAG_ONE_SHOT
        )
        LogUtils.d("pendingIntent.send() ${System.currentTimeMillis()}")
        pendingIntent.send()
    }

    /**
     * The checks run cheapest-to-skip first. The repository count and user setting come before the
     * telephony lookup, and any failing check returns without launching.
     */
    override fun onReceive(context: Context, intent: Intent) {

        if (MomentRepository.countActive() == 0L) {
            return
        }

        if (!UserInfoProvider.getInstance().isEnabled()) {
            return
        }

        // Only show the lock screen while the phone is not ringing or in a call
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE) {
            launchLockScreenActivity(context)
        }
    }
}
