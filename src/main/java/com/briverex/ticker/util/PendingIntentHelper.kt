/*
 * Wraps PendingIntent creation so each one is immutable wherever the flag exists. Also builds the
 * intents the app sends outside itself: restarting at the launcher screen, sharing a store link,
 * and opening the store listing with a web fallback. Nothing is kept between calls, and each call
 * builds fresh intents.
 */
package com.briverex.ticker.util

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

/** PendingIntents with the mutability flag newer releases require, and the app's outward intents (market, share, restart). */
object PendingIntentHelper {

    /**
     * FLAG_IMMUTABLE exists from API 23, and later releases require a mutability flag. On API 30,
     * FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE, while on API 22 the flags
     * stay as given.
     */
    private fun immutable(flags: Int) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags

    fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, immutable(flags))

    /**
     * From Android O the intent starts a foreground service, which must then call startForeground
     * soon after starting.
     */
    fun getService(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        if (isForegroundRequired()) PendingIntent.getForegroundService(context, requestCode, intent, immutable(flags))
        else PendingIntent.getService(context, requestCode, intent, immutable(flags))

    /** From Android O a service started from the background must go to the foreground at once. */
    fun isForegroundRequired(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /** The help and feedback page opens in a browser: offered only when one is installed. */
    fun isFeedbackEnabled(context: Context): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://")).resolveActivity(context.packageManager) != null

    /** Restarts the app on its launcher screen (after a language or UI-mode change). */
    fun refreshApp(context: Context) {
        // With no launcher activity there is nothing to restart, and the call returns quietly.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // CLEAR_TASK together with NEW_TASK ends the existing task first, so every screen is
        // created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    fun shareApp(activity: Activity) {
        val text = activity.applicationInfo.loadLabel(activity.packageManager).toString() +
                " https://play.google.com/store/apps/details?id=" + activity.packageName
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A null chooser title lets the system show its own.
        activity.startActivity(Intent.createChooser(send, null))
    }

    fun rateApp(activity: Activity) = openMarket(activity)

    fun openMarket(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The market: scheme needs a store app to handle it. Without one, the same listing opens
        // as a web page.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** Shares the app; sharing unlocks the feature, so [onDone] runs once the share sheet is opened. */
    fun startShareUnlock(activity: Activity, onDone: () -> Unit) {
        // onDone runs as soon as the share sheet has been started, whether or not the user goes on
        // to share.
        shareApp(activity)
        onDone()
    }
}
