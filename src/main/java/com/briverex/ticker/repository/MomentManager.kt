/*
 * Runs the lifecycle steps for a moment over the repositories and app services: saving it, passing
 * past anniversaries and birthdays on to the alert scheduler, wiping all moment data, and removing
 * a single moment. deleteMoment first clears what points at the moment: its notification, calendar
 * event, running focus service, focus controller and any widgets showing it. It then either
 * archives the moment or unlinks it from its labels and marks it deleted. The flag changes on the
 * object are written only by the save inside MomentRepository.archive or markDeleted, so those
 * calls must stay after the changes.
 */
package com.briverex.ticker.repository

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.service.FocusService
import com.briverex.ticker.ui.focus.ClockWork
import com.briverex.ticker.ui.FocusController
import com.briverex.ticker.util.CalendarHelper
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.NotificationBuilder

object MomentManager {

    fun saveMoment(moment: Moment) {
        MomentRepository.save(moment)
    }

    fun rescheduleAnniversaries() {
        val moments = MomentRepository.findAnniversaryOrBirthday()
        for (moment in moments) {
            // Only moments whose solarDateTime has already passed are handled; each is given to
            // CountdownFormatter, and the moment it returns from recurrentMoment goes to
            // AlertScheduler.
            if (moment.solarDateTime.isBeforeNow) {
                val updated = CountdownFormatter(Utils.getApp()).setMoment(moment).recurrentMoment
                AlertScheduler.refreshAlert(updated)
            }
        }
    }

    /**
     * MomentRepository.clearAll also drops every scheduled alert before it removes the moment
     * rows.
     */
    fun clearAllData() {
        MomentRepository.clearAll()
        TimeSpanRepository.removeAll()
    }

    /**
     * With archived true, the moment keeps its label links and its moment notification is
     * cancelled; otherwise it is unlinked from labels and soft-deleted. In both cases the save
     * stamps updateAt and sets needUpdate.
     */
    fun deleteMoment(context: Context, moment: Moment, archived: Boolean = false) {
        LogUtils.d("删除计时：" + moment.name)

        val momentId = moment.id

        NotificationBuilder.cancel(context, momentId)

        // Remove calendar event
        if (CalendarEventRepository.hasEvent(momentId)) {
            CalendarEventRepository.loadEvent(momentId)?.let {
                CalendarHelper.deleteEvent(context, it.eventId)
                CalendarEventRepository.deleteEvent(momentId)
            }
        }

        // Remove focus service for this moment
        val focusMomentId = ClockWork.getInstance().momentId

        // The focus service is stopped only when ClockWork is tracking this same moment id.
        if (focusMomentId == momentId) {
            FocusService.stop(context, moment.id)
        }

        // Disable notification and shortcut
        moment.showNotification = false
        // This and expiryAction below change only the in-memory object until archive or
        // markDeleted saves it.
        moment.showShortcut = false

        // Reset the focus controller if it refers to this moment
        if (FocusController.getInstance().getMoment().id == moment.id) {
            FocusController.getInstance().reset()
        }

        // Update related widgets
        for (widget in WidgetRepository.findAll()) {
            val widgetMoment = widget.moment.target
            if (widgetMoment != null && moment == widgetMoment) {
                // The moment is not yet marked, so the lookup leaves it out by its id.
                widget.moment.setTarget(MomentRepository.findFirstActive(momentId))
                WidgetRepository.save(widget)
            }
        }

        moment.expiryAction = 0

        if (archived) {
            MomentNotificationManager.cancel(context, moment)
            // Archive the moment
            MomentRepository.archive(moment)
        } else {
            // Unlink from labels
            for (label in LabelRepository.findByMomentId(momentId)) {
                label.moments.removeById(momentId)
                // attach binds the label to labelBox, so put writes the moments relation with this
                // id removed.
                DBBox.labelBox.attach(label)
                DBBox.labelBox.put(label)
            }
            // Mark as deleted
            MomentRepository.markDeleted(moment)
        }

        // Runs after the moment is stored as archived or deleted, and alerts for the id are
        // removed last.
        NotificationBuilder.refresh(context)
        AlertScheduler.removeByMomentId(momentId)
    }
}
