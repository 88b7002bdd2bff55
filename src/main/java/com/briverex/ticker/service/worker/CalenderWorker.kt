/*
 * Mirrors moments into the system calendar by walking every stored CalendarEvent record, whose id
 * is the id of its moment. Each run needs write access to the calendar. It reports success in
 * every case, so WorkManager never retries it.
 */
package com.briverex.ticker.service.worker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.repository.CalendarEventRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.CalendarHelper
import com.briverex.ticker.util.ext.getTargetDateTime

/**
 * Exports the moments that have a calendar record to the system calendar: each active moment's event is written
 * (and its id kept); a deleted or archived moment's event is removed with its record.
 */
class CalenderWorker(val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) !=
            PackageManager.PERMISSION_GRANTED) return Result.success()
        for (event in DBBox.calendarEventBox.all) {
            val moment = MomentRepository.findById(event.id)
            // A moment that is missing, deleted or archived loses both its calendar event and its
            // record, so the next run no longer sees it.
            if (moment == null || moment.deleteAt != null || moment.archivedAt != null) {
                CalendarHelper.deleteEvent(context, event.eventId)
                CalendarEventRepository.removeEvent(event)
                continue
            }
            // A null result from saveEvent skips the moment and leaves its record as it was.
            val eventId = CalendarHelper.saveEvent(context, event.eventId, moment.name, moment.note,
                moment.getTargetDateTime(), moment.isAllDay) ?: continue
            // The record is saved only when the returned event id differs from the stored one.
            if (eventId != event.eventId) {
                event.eventId = eventId
                CalendarEventRepository.saveEvent(event)
            }
        }
        return Result.success()
    }
}
