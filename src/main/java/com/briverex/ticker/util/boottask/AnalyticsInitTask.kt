/*
 * Sets up the Tracker analytics library at startup, but only when
 * MomentNotificationManager.isAllowed returns true for the context; otherwise run does nothing.
 * The config is tagged with the channel read from AnalyticsConfig, and the library's log output
 * goes through logDebug to Logcat. Tracker.init has to run before setUserUniqueId, which gets the
 * signed-in user's id.
 */
package com.briverex.ticker.util.boottask

import android.util.Log
import com.umeng.analytics.AnalyticsConfig
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.MomentNotificationManager
import startup.StartupTask
import tracker.Tracker
import tracker.TrackerConfig

class AnalyticsInitTask : StartupTask() {

    private fun logDebug(message: String, thr: Throwable?) {
        Log.d("DataRangers", message, thr)
    }

    override fun run() {
        val channel = AnalyticsConfig.getChannel(context)

        if (MomentNotificationManager.isAllowed(context)) {
            val config = TrackerConfig(
                    "YOUR_APP_ID",
                    channel
            )
            config.setUriConfig(
                    0
            )
            config.setLogger { message, thr ->
                logDebug(
                        message,
                        thr
                )
            }
            config.setEnablePlay(false)
            config.setAbEnable(false)
            config.setAppName("itime")
            config.setAutoStart(true)
            Tracker.init(
                    context,
                    config
            )
            // With no signed-in user, getUser yields null and no unique id is set; otherwise the
            // id is passed as its string form.
            UserInfoProvider.getUser()?.let {
                Tracker.setUserUniqueId(
                        it.id.toString()
                )
            }
        }


    }

    override fun needWait(): Boolean = true

}
