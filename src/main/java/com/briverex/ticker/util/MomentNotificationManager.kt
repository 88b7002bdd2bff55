/*
 * Groups two unrelated sets of calls. One set posts or removes a moment's notification through
 * NotificationBuilder and NotificationManagerCompat, and writes the fold preference that build
 * reads. The other passes analytics events and profile values straight on to MobclickAgent.
 */
package com.briverex.ticker.util

import android.app.Notification
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.app.NotificationManagerCompat
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.bean.Moment
import com.umeng.analytics.MobclickAgent

/**
 * Two helpers under one name: a moment's own notification, and the app's analytics over Umeng's MobclickAgent.
 */
object MomentNotificationManager {

    // --- notifications ---

    /** Posts [moment]'s notification at once when it is to be shown, else removes it. */
    fun updateNotification(context: Context, moment: Moment) {
        // With the switch off, this removes the notification through cancel, which also stores the
        // switch off, and returns.
        if (!moment.isShowNotification) return cancel(context, moment)
        NotificationBuilder.build(moment, false, object : NotificationBuilder.NotificationCallback {
            override fun onNotificationBuilt(notification: Notification) {
                // The notification id is the moment id cut to an Int, the same id
                // NotificationBuilder.cancel removes, so a new post replaces the moment's earlier
                // one.
                NotificationManagerCompat.from(context).notify(moment.id.toInt(), notification)
            }
        })
    }

    fun cancel(context: Context, moment: Moment) = NotificationBuilder.cancel(context, moment.id)

    /**
     * Removes only a notification posted with this tag and id 0.
     */
    fun cancelNotification(context: Context, tag: String) = NotificationManagerCompat.from(context).cancel(tag, 0)

    /** The fold setting changed: NotificationWorker reads it under its own key. */
    fun updateFoldNotification(context: Context, fold: Boolean) {
        // A delegated local property: the assignment below writes the preference under the same
        // key that NotificationBuilder.build reads to decide on grouping.
        var foldNotification by PreferenceDelegate("zai3euNgeish", true)
        foldNotification = fold
    }

    // --- analytics ---

    /** Analytics are sent from release builds only. */
    fun isAllowed(context: Context): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0

    fun trackEvent(context: Context, event: String) = MobclickAgent.onEvent(context, event)

    /**
     * Sends an empty attribute map unless the caller passes one.
     */
    fun reportEvent(context: Context, event: String, extraMap: HashMap<String, String> = HashMap()) =
        MobclickAgent.onEvent(context, event, extraMap)

    fun recordAction(context: Context, action: String) = MobclickAgent.onEvent(context, action)

    /**
     * The label name goes as the event's single value. A rename sends both names, with a missing
     * old name as an empty string.
     */
    fun onLabelAdded(context: Context, name: String) = MobclickAgent.onEvent(context, "ADD_LABEL", name)

    fun onLabelRenamed(context: Context, oldName: String?, newName: String) =
        MobclickAgent.onEvent(context, "RENAME_LABEL", hashMapOf("from" to oldName.orEmpty(), "to" to newName))

    /** Records on the user's profile when a widget kind last changed. */
    fun update(context: Context, widgetName: String, time: Long) = MobclickAgent.userProfile(widgetName, time)

    /**
     * Wall-clock milliseconds, the unit that update passes on as the time.
     */
    fun current(): Long = System.currentTimeMillis()
}
