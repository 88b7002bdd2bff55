/*
 * Small stateless helpers that turn a moment or a time into text, a Glide load source, a launcher
 * shortcut or a brief icon animation.
 */
package com.briverex.ticker.util

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.ext.getTargetTimeString
import org.joda.time.DateTime
import org.joda.time.LocalDate

/** Small formatting helpers around moments, and a moment's launcher shortcut. */
object DateFormatter {

    fun abs(value: Int): Int = kotlin.math.abs(value)

    /**
     * Compares the time's calendar day in its own zone with today in the default zone, so any hour
     * of today counts.
     */
    fun isToday(time: DateTime): Boolean = time.toLocalDate() == LocalDate.now()

    /** The moment as one line of text: its name and when it is. */
    fun format(moment: Moment, activity: Activity): String = "${moment.name}  ${moment.getTargetTimeString()}"

    fun formatTime(time: DateTime): String = time.toString("HH:mm")

    /** What Glide loads for the moment: its picture, or the app icon when it has none. */
    fun getMomentImage(moment: Moment, context: Context): Any =
        moment.image?.takeIf { it.isNotEmpty() } ?: R.drawable.ic_launcher

    /** Publishes the moment's dynamic launcher shortcut, which opens the app on that moment. */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun updateShortcut(moment: Moment, context: Context) {
        // Shortcut intents must carry an action, so ACTION_VIEW is set on the launch intent, with
        // the moment id as the "id" extra.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .setAction(Intent.ACTION_VIEW).putExtra("id", moment.id)
        // A shortcut's short label may not be empty, so a nameless moment falls back to the app
        // name.
        val label = moment.name?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.app_name)
        // The id is fixed per moment, so publishing again replaces that moment's shortcut instead
        // of adding a second one.
        val shortcut = ShortcutInfo.Builder(context, "moment_" + moment.id)
            .setShortLabel(label)
            .setLongLabel("$label  ${moment.getTargetTimeString()}")
            .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
            .setIntent(intent)
            .build()
        context.getSystemService(ShortcutManager::class.java)!!.addDynamicShortcuts(listOf(shortcut))
    }

    /** A short pulse to draw the eye to a changed setting's icon. */
    fun animateIcon(view: ImageView) {
        // Alpha goes from 1 down to 0.3 and back to 1 over 600 ms, one fade-and-return pulse.
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f, 1f).setDuration(600).start()
    }
}
