/*
 * Checks the jobs that post notifications. These are the moment notifications in folded and
 * separate form, the daily schedule and notice of the today-in-history reminder, and the
 * approaching notice with its ignore action. Workers run directly on the test thread, and the main
 * looper is idled afterwards because posting happens there. Results are read from the shadow
 * notification manager by id.
 */
package com.briverex.ticker

import android.app.Notification
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.workDataOf
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.idle
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.TestSupport.notifications
import com.briverex.ticker.TestSupport.params
import com.briverex.ticker.service.worker.NotificationWorker
import com.briverex.ticker.service.worker.TodayInHistorySchedule
import com.briverex.ticker.service.worker.TodayInHistoryWorker
import com.briverex.ticker.ui.inhistory.TodayInHistoryActivity
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.ApproachingNotifier
import com.briverex.ticker.repository.ApproachingTaskRepository
import com.briverex.ticker.service.AppService
import org.robolectric.Robolectric
import com.briverex.ticker.util.NotificationBuilder
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {

    @Before
    fun setUp() {
        // Only WorkManager is set up here; each test empties the store itself, and the reminder
        // test does so only after scheduling.
        TestSupport.syncWorkManager()
    }

    private fun runNotificationWorker(clear: Boolean = false) {
        // The clear flag reaches the worker as input data; with true, as the fold test shows, the
        // old summary does not survive the pass.
        NotificationWorker(app, params(workDataOf(NotificationWorker.KEY_CLEAR_NOTIFICATION to clear))).doWork()
        idle()
    }

    @Test
    fun momentNotificationsFoldedOrSeparate() {
        TestSupport.emptyStore()
        // Two moments notify and one does not, so two moment notifications plus a summary are
        // expected.
        val exam = moment("Exam", DateTime.now().plusDays(3), notify = true)
        val trip = moment("Trip", DateTime.now().plusDays(9), notify = true)
        moment("Quiet", DateTime.now().plusDays(2))

        runNotificationWorker()   // folded, the default: a summary listing both, the two in its group
        val summary = notifications.getNotification(99999)
        assertEquals(2, summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.size)
        // A moment's notification is posted under the moment's id.
        val one = notifications.getNotification(exam.id.toInt())
        assertEquals("Exam", one.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(NotificationBuilder.GROUP, one.group)
        assertTrue(one.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(3, notifications.size())

        // the setting switched off (as PreferencesFragment does): separate notifications, the summary gone
        MomentNotificationManager.updateFoldNotification(app, false)
        runNotificationWorker(clear = true)
        assertNull(notifications.getNotification(99999))
        assertNull(notifications.getNotification(trip.id.toInt()).group)
        assertEquals(2, notifications.size())
    }

    @Test
    fun todayInHistoryScheduledDailyAt0900() {
        // the app schedules it as it starts; scheduled again here on the test's WorkManager
        TodayInHistorySchedule.scheduleReminder()
        val info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(TodayInHistoryWorker::class.java.name).get().single()
        val spec = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
        val nine = DateTime.now().withTimeAtStartOfDay().plusHours(9).let { if (it.isAfterNow) it else it.plusDays(1) }
        // The first run must fall within two seconds of the next 09:00: today's if it is still
        // ahead, otherwise tomorrow's.
        assertTrue(Math.abs(DateTime.now().plus(spec.initialDelay).millis - nine.millis) < 2000)
        assertEquals(TimeUnit.DAYS.toMillis(1), spec.intervalDuration)

        TestSupport.emptyStore()
        moment("Exam", DateTime.now().plusDays(2))   // due within the week
        runBlocking { TodayInHistoryWorker(app, params()).doWork() }
        // The notice is posted under id 10010 and opens TodayInHistoryActivity when tapped.
        val notice = notifications.getNotification(10010)
        assertEquals(app.getString(R.string.events_approching), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(TodayInHistoryActivity::class.java.name, shadowOf(notice.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun approachingNoticeShownOnceAndIgnored() {
        TestSupport.emptyStore()
        // Forty minutes ahead is close enough for the approaching notice, which is posted under
        // the moment id plus 9996.
        val exam = moment("Exam", DateTime.now().plusMinutes(40))
        ApproachingNotifier.checkApproachingTask(exam, app)
        val notice = notifications.getNotification((exam.id + 9996).toInt())
        assertEquals(app.getString(R.string.event_approaching, "Exam"), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Clearing everything first means any notice seen after the second check would have to be
        // a new one.
        NotificationManagerCompat.from(app).cancelAll()
        ApproachingNotifier.checkApproachingTask(exam, app)   // the next refresh pass: alerted once
        assertEquals(0, notifications.size())

        // The notice is posted again so that the ignore action has something to take away.
        NotificationManagerCompat.from(app).notify((exam.id + 9996).toInt(), notice)
        // the notice's ignore action, as the system sends it
        val ignore = shadowOf(notice.actions.single().actionIntent).savedIntent
        // Delivers the action's intent to a fresh AppService as start id 1 with no flags.
        Robolectric.buildService(AppService::class.java, ignore).create().startCommand(0, 1)
        // The ignore flag is stored on the approaching task kept under the moment's id.
        assertTrue(ApproachingTaskRepository.findById(exam.id)!!.ignore)
        assertNull(notifications.getNotification((exam.id + 9996).toInt()))
    }
}
