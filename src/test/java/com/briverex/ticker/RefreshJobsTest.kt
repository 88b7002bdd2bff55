/*
 * Checks the app-wide refresh pass, the ways it is started, and the commands [AppService] handles.
 * The refresh tests set up alerts, approaching tasks, a birthday and a placed widget, then run
 * [RefreshWorker] beside the main looper. After the pass they inspect alarms, notifications,
 * stored dates and the widget's drawn views. The tile and shortcut tests only record which worker
 * gets queued. The service tests send intents through a helper that starts AppService with one
 * action.
 */
package com.briverex.ticker

import android.app.AlarmManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.ViewGroup
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.TestSupport.notifications
import com.briverex.ticker.TestSupport.params
import com.briverex.ticker.activity.AlertActivity
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.ApproachingTask
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.ApproachingTaskRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.service.AppService
import com.briverex.ticker.service.RefreshTileService
import com.briverex.ticker.service.worker.RefreshWorker
import com.briverex.ticker.util.ApproachingNotifier
import com.briverex.ticker.widget.large.ListWidgetProvider
import com.briverex.ticker.widget.mini.MiniWidgetProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RefreshJobsTest {

    @Test
    fun refreshPassSetsAlarmsNoticesAndReschedules() {
        TestSupport.syncWorkManager()
        TestSupport.emptyStore()
        val exam = moment("Exam", DateTime.now().plusMinutes(50))
        // Both alerts come due 30 minutes from now: 50 minus 20 for the exam, and 40 minus 10 for
        // the call.
        AlertScheduler.createAlert(Alert().apply { moment.target = exam; duration = Duration.standardMinutes(20) })
        val call = moment("Call", DateTime.now().plusMinutes(40))
        AlertScheduler.createAlert(Alert().apply { moment.target = call; duration = Duration.standardMinutes(10) })
        // A birthday one year and three days back, which the pass is checked to move to three days
        // ago plus one year.
        val birthday = moment("Birthday", DateTime.now().minusYears(1).minusDays(3))
            .apply { type = MomentType.BIRTHDAY; anniversaryMode = 1; periodType = -3 }.also { MomentRepository.save(it) }
        // Three hours old, past the two-hour limit that the check below relies on.
        ApproachingTaskRepository.insert(ApproachingTask().apply { id = 999; createAt = DateTime.now().minusHours(3) })
        // The widget is placed before the rename, so only a redraw during the pass can show the
        // new name.
        val widget = shadowOf(manager).createWidget(MiniWidgetProvider::class.java, R.layout.widget_moment)
        MomentRepository.save(exam.apply { name = "Final exam" })

        refreshPass()

        // both alerts due in the pass keep their alarms, each opening its own moment
        val opens = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.map { shadowOf(it.operation).savedIntent }
        assertEquals(listOf(AlertActivity::class.java.name), opens.map { it.component!!.className }.distinct())
        // Each alarm carries its moment's id as the id extra.
        assertEquals(setOf(exam.id, call.id), opens.map { it.getLongExtra("id", 0) }.toSet())
        assertEquals(2, opens.size)
        assertNotNull(notifications.getNotification((exam.id + 9996).toInt()))   // the approaching notice
        assertNull(ApproachingTaskRepository.findById(999))                    // older than two hours: pruned
        assertEquals(LocalDate.now().minusDays(3).plusYears(1), MomentRepository.findById(birthday.id)!!.solarDate)
        assertEquals("Final exam", title(widget))   // widgets redrawn
    }

    private fun refreshPass() {
        // the worker switches to the main thread for the widgets: run it beside the test's main looper
        val work = GlobalScope.async(Dispatchers.IO) { RefreshWorker(app, params()).doWork() }
        // Idling the main looper in 100 ms steps lets the worker's main-thread part run; blocking
        // the test thread on the result instead would leave that part waiting forever.
        while (!work.isCompleted) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // await rethrows anything the worker threw.
        runBlocking { work.await() }
    }

    @Test
    fun refreshPassLeavesOnlyTheNotifyingMomentsNotifications() {
        TestSupport.syncWorkManager()
        TestSupport.emptyStore()
        // All three moments share one date and all three notify.
        val (exam, trip, party) = listOf("Exam", "Trip", "Party").map { moment(it, DateTime.now().plusDays(3), notify = true) }
        refreshPass()
        TestSupport.idle()   // the notifications are posted from the main thread
        assertEquals(4, notifications.size())   // folded: the summary and the three
        // Both flags are switched off and stored before the second pass.
        MomentRepository.saveAll(listOf(trip, party).onEach { it.showNotification = false })
        refreshPass()
        TestSupport.idle()
        // Reads the system's active list, so cancelled notifications do not count.
        assertEquals(listOf(exam.id.toInt()), app.getSystemService(NotificationManager::class.java).activeNotifications.map { it.id })
    }

    @Test
    fun refreshTileQueuesTheRefreshPass() {
        // started holds the class names of the workers that get queued.
        val started = TestSupport.recordingWorkManager()
        val tile = Robolectric.buildService(RefreshTileService::class.java).create().get()
        // The tile is set listening before the click, as the system does.
        tile.onStartListening()
        tile.onClick()
        TestSupport.idle()
        assertEquals(listOf(RefreshWorker::class.java.name), started)
        assertEquals(app.getString(R.string.refreshing), ShadowToast.getTextOfLatestToast())
        // After the click, the tile's label shows the current time as HH:mm.
        assertEquals(DateTime.now().toString("HH:mm"), tile.qsTile.label)
    }

    @Test
    fun refreshShortcutQueuesTheRefreshPass() {
        val started = TestSupport.recordingWorkManager()
        // the launcher opens the static shortcut's intent (res/xml/shortcuts.xml)
        val xml = app.resources.getXml(R.xml.shortcuts)
        // Skips parser events until the first intent element, which is the one the launcher would
        // fire.
        while (xml.name != "intent") xml.next()
        // targetClass is read in the Android namespace, and the class is loaded by name below.
        val target = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "targetClass")
        val shortcut = Robolectric.buildActivity(Class.forName(target) as Class<android.app.Activity>).setup().get()
        // The activity shows nothing: it queues the pass and finishes at once.
        assertTrue(shortcut.isFinishing)
        assertEquals(listOf(RefreshWorker::class.java.name), started)
    }

    private val manager get() = AppWidgetManager.getInstance(app)

    /**
     * Reads the title text from the view the shadow manager rendered for the widget.
     */
    private fun title(widget: Int) = shadowOf(manager).getViewFor(widget).findViewById<TextView>(R.id.tv_title).text.toString()

    /**
     * Starts a new AppService with one action, the id extra (-1 when not given) and the widget id
     * extra, then delivers the intent as start id 1 with no flags.
     */
    private fun command(action: String, id: Long = -1L, widget: Int = 0): AppService =
        Robolectric.buildService(AppService::class.java, Intent(action).putExtra("id", id)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).create().startCommand(0, 1).get()

    @Test
    fun appServiceActions() {
        TestSupport.syncWorkManager()
        TestSupport.emptyStore()
        val exam = moment("Exam", DateTime.now().plusDays(1))
        // With no moment id given, the delete still answers with the deleted toast and puts the
        // service in the foreground.
        val service = command("ACTION_DELETE_MOMENT")
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast())
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // the overlay window: its setting switched on for an existing moment
        command("woach3eew5Ee", exam.id)
        // The command's effect is checked only through this stored integer.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("riteiqu1yooM", 0))
        // ignoring the approaching notice of a moment removed meanwhile takes the notice away
        val gone = moment("Gone", DateTime.now().plusMinutes(30))
        ApproachingNotifier.checkApproachingTask(gone, app)
        assertNotNull(notifications.getNotification((gone.id + 9996).toInt()))
        MomentRepository.remove(gone)
        command("ACTION_IGNORE_COUNTDOWN", gone.id)
        assertNull(notifications.getNotification((gone.id + 9996).toInt()))
        // the service stops itself 15 s after the last command
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun appServiceWidgetActions() {
        TestSupport.syncWorkManager()
        TestSupport.emptyStore()
        moment("Trip", DateTime.now().plusDays(2))
        moment("Exam", DateTime.now().plusDays(1))
        val widget = shadowOf(manager).createWidget(MiniWidgetProvider::class.java, R.layout.widget_moment)
        // the moment's picture loads in the background and redraws the widget: let it land, then a plain colour
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(manager).getViewFor(widget).findViewById<ImageView>(R.id.bg).drawable == null) {
            assertTrue(System.currentTimeMillis() < end)
            TestSupport.idle()
            Thread.sleep(5)
        }
        // The stored widget is found by the int id the shadow manager assigned.
        WidgetRepository.save(WidgetRepository.findByIntId(widget)!!.apply { bgColor = Color.BLACK })
        val shown = title(widget)
        command("ACTION_MINI_WIDGET_NEXT_MOMENT", widget = widget)
        // Two moments exist, so moving to the next one must show the other title.
        assertNotEquals(shown, title(widget))
        val list = shadowOf(manager).createWidget(ListWidgetProvider::class.java, R.layout.widget_list)
        // Reads the title of the first row in the list container.
        val top = { shadowOf(manager).getViewFor(list).findViewById<ViewGroup>(R.id.list).getChildAt(0)
            .findViewById<TextView>(R.id.tv_title).text.toString() }
        val before = top()
        command("ACTION_LIST_WIDGET_SORT_CLICK")   // the list's order switched
        // With Trip two days out and Exam one day out, switching the order changes which moment
        // comes first.
        assertNotEquals(before, top())
        command("ACTION_LIST_WIDGET_SORT_CLICK")   // and back (WidgetTools keeps its setting past this test)
        MomentRepository.saveAll(MomentRepository.findAll().onEach { it.name = "Renamed" })
        command("ACTION_MANUAL_REFRESH", widget = widget)
        // Every moment was renamed, so whichever one the widget shows must read Renamed after the
        // manual refresh.
        assertEquals("Renamed", title(widget))
        // The time-progress refresh is checked only through its toast.
        command("ACTION_TIME_PROGRESS_REFRESH")
        assertEquals(app.getString(R.string.refreshing), ShadowToast.getTextOfLatestToast())
    }
}
