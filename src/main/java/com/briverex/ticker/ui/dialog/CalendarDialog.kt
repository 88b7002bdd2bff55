/*
 * Runs a chain: show asks for calendar permission, a grant opens the calendar list, a picked
 * calendar opens a multi-choice list of its events, and OK saves each checked event as a new
 * moment. A step that finds nothing shows a toast and stops. Saving posts a MessageEvent of type
 * 20 and closes the list.
 */
package com.briverex.ticker.ui.dialog

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.CalendarHelper
import com.briverex.ticker.util.ext.setDefaults
import org.greenrobot.eventbus.EventBus

/**
 * The settings' calendar row: once the calendar permission is granted, a calendar of the device is chosen, then
 * its events, which become moments (without premium, at most 5 active moments in all).
 */
class CalendarDialog(private val context: Context) {

    fun show() {
        // A denial only shows a toast; nothing further in the chain runs.
        PermissionUtils.permission(PermissionConstants.CALENDAR).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() = chooseCalendar()

            override fun onDenied() = ToastUtils.showShort(R.string.message_no_permission)
        }).request()
    }

    private fun chooseCalendar() {
        val calendars = CalendarHelper.findCalendars(context)
        if (calendars.isEmpty()) {
            Toast.makeText(context, R.string.no_calendars_found, Toast.LENGTH_SHORT).show()
            return
        }
        // A tap closes this list and opens the events of the calendar at the same index.
        AlertDialog.Builder(context)
            .setTitle(R.string.choose_calendar)
            .setItems(calendars.map { it.name }.toTypedArray()) { _, which -> chooseEvents(calendars[which].id) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun chooseEvents(calendarId: Long) {
        val events = CalendarHelper.findEvents(context, calendarId.toInt())
        if (events.isEmpty()) {
            Toast.makeText(context, R.string.none_events, Toast.LENGTH_SHORT).show()
            return
        }
        // All unchecked at first; the multi-choice listener keeps this array in step with the
        // boxes.
        val checked = BooleanArray(events.size)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.choose_events)
            .setMultiChoiceItems(events.map { "${it.name}\uff08${it.timeString}\uff09" }.toTypedArray(), checked) { _, i, on ->
                checked[i] = on
            }
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .show()
        // set after show so that a refused import leaves the list open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val selected = events.filterIndexed { i, _ -> checked[i] }
            // Pressing OK with nothing checked does nothing, and the list stays open.
            if (selected.isEmpty()) return@setOnClickListener
            // Example: 3 active plus 3 checked is 6, which is over 5, so the limit prompt opens
            // over this list, hiding it until the prompt closes; nothing is saved.
            if (!UserInfoProvider.get().isPremium() && MomentRepository.countActive() + selected.size > 5) {
                MomentLimitPromptDialog(context).attach(dialog).show()
                return@setOnClickListener
            }
            val images = context.resources.getStringArray(R.array.template_images)
            selected.forEach { event ->
                MomentRepository.save(Moment().apply {
                    setDefaults()
                    needUpdate = true
                    // Each moment gets a random template image, so two imports of the same event
                    // may look different.
                    image = images.random()
                    name = event.name
                    // The date and the time both come from the event's start time.
                    solarDate = event.startTime.toLocalDate()
                    time = event.startTime.toLocalTime()
                })
            }
            Toast.makeText(context, context.getString(R.string.events_imported, selected.size), Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(MessageEvent(20))
            dialog.dismiss()
        }
    }
}
