/*
 * Starts LockScreenService at startup only when the lock-screen flag read through
 * PreferenceDelegate is true; the flag counts as false when unset.
 */
package com.briverex.ticker.util.boottask

import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.ui.lockscreen.LockScreenService
import startup.StartupTask

class LockScreenInitTask : StartupTask() {

    override fun run() {
        val lockScreenEnabled: Boolean by PreferenceDelegate(
                "4oBjx2A9",
                false
        )
        if (lockScreenEnabled) {
            LockScreenService.start(context)
        }
    }
}
