/*
 * Drives the launcher and the moment pages under Robolectric, with moments put straight into the
 * store. Activities are started through start, which records each controller so that tearDown can
 * destroy it and then stop Koin. Lists are given a fixed 1080×1920 layout so their view holders
 * exist before they are tapped, and waitUntil advances the main looper until an asynchronous
 * result appears. Menu items and function-bar buttons are clicked as a user would, and each result
 * is checked by reloading moments, labels or reminders from the repositories. One TickerServer
 * serves the tests that need network media.
 */
package com.briverex.ticker.moment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ListenableWorker
import com.briverex.ticker.MainActivity
import com.briverex.ticker.R
import com.briverex.ticker.ui.focus.FocusActivity
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.activity.AlertActivity
import com.briverex.ticker.activity.MediaPickerActivity
import com.briverex.ticker.activity.PhotoViewerActivity
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.CountdownFormat
import com.briverex.ticker.bean.Label
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.worker.RefreshWorker
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.ui.MomentFunctionButton
import com.briverex.ticker.ui.adapter.MomentAdapter
import com.briverex.ticker.ui.fragment.PictureFragment
import com.briverex.ticker.ui.fragment.share.MultiShareStyleFragment
import com.briverex.ticker.ui.moment.MomentFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.TickerServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The moment screens as the launcher opens them: the list, a moment's page and what its menu and bar do. */
@RunWith(RobolectricTestRunner::class)
class MomentScreensTest {
    companion object {
        /**
         * Started the first time a test reads it, then shared by the later tests of this class.
         */
        val server: TickerServer by lazy { TickerServer().start() }
    }

    @Before
    fun setUp() {
        TestSupport.syncWorkManager()
        // Emptied before every test, so the counts each test waits for include only the moments it
        // creates.
        TestSupport.emptyStore()
    }

    /**
     * Controllers of the activities started in this test, in start order. momentSharedAsAPicture
     * recreates the last one.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** Starts an activity as the host does; the test's end destroys it, so that it watches the store no longer. */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    @After
    fun tearDown() {
        // Each controller is torn down inside runCatching, so one that fails to pause or destroy
        // does not stop the others or stopKoin from running.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        stopKoin()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        // Each round moves the main looper clock on by 20 ms so that delayed posts run, then
        // sleeps 5 ms. Past 30 seconds the check fails and names what was awaited.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(5)
        }
    }

    private fun layOut(view: View) {
        // RecyclerView only creates and binds view holders during layout. Without this step,
        // findViewHolderForAdapterPosition returns null for items never laid out.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * Opens the launcher, waits until its list holds exactly count items, and lays the list out so
     * its cards can be tapped.
     */
    private fun launcher(count: Int): Pair<MainActivity, RecyclerView> {
        val activity = start(MainActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("$count moments listed") { list.adapter!!.itemCount == count }
        layOut(list)
        return activity to list
    }

    /** Taps the moment's card in the list and waits for its page. */
    private fun openPage(name: String, home: Pair<MainActivity, RecyclerView>? = null): Pair<MainActivity, MomentFragment> {
        // Without a given home, the launcher is opened expecting as many cards as there are active
        // moments other than time-usage ones, which the list leaves out.
        val (activity, list) = home ?: launcher(MomentRepository.findActiveExceptTimeUsage().size)
        // Laid out again because the list may have changed since it was last measured.
        layOut(list)
        val adapter = list.adapter as MomentAdapter
        // indexOfFirst gives -1 when no card has the name. The lookup then yields null, so a
        // missing moment fails here.
        list.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.name == name })!!.itemView.performClick()
        // The page's fragment is created before its moment is loaded, so the wait is for a
        // non-null moment, not for the fragment alone.
        waitUntil("page open") { (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MomentFragment)?.moment != null }
        return activity to activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MomentFragment
    }

    private fun MomentFragment.button(id: Int) = requireView().findViewById<MomentFunctionButton>(id)

    private fun menu(activity: FragmentActivity, item: Int) = shadowOf(activity).clickMenuItem(item)

    private val latestDialog: Dialog get() = ShadowDialog.getLatestDialog()

    /**
     * Reloads the moment from the repository so that assertions see what the screen wrote. It
     * fails if the row is gone.
     */
    private fun stored(m: Moment) = MomentRepository.findById(m.id)!!

    @Test
    fun launcherListsTheActiveMomentsInTheirOrder() {
        // Trip comes sooner but is given position 1, and Exam is expected first, so the list
        // follows stored position rather than date.
        moment("Trip", DateTime.now().plusDays(3)).apply { position = 1; MomentRepository.save(this) }
        moment("Exam", DateTime.now().plusDays(9))
        // An archived moment stays out of the list, which is why two cards are awaited.
        moment("Old", DateTime.now().minusDays(2)).apply { archivedAt = DateTime.now(); MomentRepository.save(this) }
        val (_, list) = launcher(2)
        val names = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.text1).text }
        assertEquals(listOf("Exam", "Trip"), names)
    }

    @Test
    fun dragSavesTheNewOrderOnlyBetweenMomentCards() {
        val a = moment("A", DateTime.now().plusDays(1))
        val b = moment("B", DateTime.now().plusDays(2))
        val (_, list) = launcher(2)
        val adapter = list.adapter as MomentAdapter
        val callback = adapter.draggableModule.itemTouchHelperCallback
        val first = list.findViewHolderForAdapterPosition(0)!!
        val second = list.findViewHolderForAdapterPosition(1)!!
        // a card may not pass an item of another view type (only 0, 2, 3, 4, 6, 7, 8 move)
        assertFalse(callback.onMove(list, first, adapter.createViewHolder(list, 1)))
        // Two moment cards may swap.
        assertTrue(callback.onMove(list, first, second))
        // These calls follow the order ItemTouchHelper makes them in during a drag and drop. The
        // new order is stored by the time clearView returns, with A moving to 1 and B to 0.
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMoved(list, first, 0, second, 1, 0, 0)
        callback.clearView(list, first)
        assertEquals(1, stored(a).position)
        assertEquals(0, stored(b).position)
    }

    @Test
    fun tapOpensTheMomentPageAndAShortcutOpensItToo() {
        // Created with notify on, so the notification button must show as checked.
        val exam = moment("Exam", DateTime.now().plusDays(9), notify = true)
        val (_, page) = openPage("Exam")
        assertEquals(exam.id, page.moment!!.id)
        waitUntil("function bar") { page.view?.findViewById<View>(R.id.func_notification) != null }
        assertTrue(page.button(R.id.func_notification).isChecked)
        // An intent carrying the moment's id under "id" opens the page directly, without a tap on
        // the list.
        val shortcut = Intent(app, MainActivity::class.java).putExtra("id", exam.id)
        val activity = start(MainActivity::class.java, shortcut)
        waitUntil("page from shortcut") { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is MomentFragment }
    }

    @Test
    fun notificationSwitchStoredAndShownOnReopening() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val (_, page) = openPage("Exam")
        waitUntil("function bar") { page.view?.findViewById<View>(R.id.func_notification) != null }
        // Each click flips showNotification and stores it at once.
        page.button(R.id.func_notification).performClick()
        assertTrue(stored(exam).showNotification)
        // Opening the page again must read the stored value back into the button.
        val (_, again) = openPage("Exam")
        waitUntil("function bar again") { again.view?.findViewById<View>(R.id.func_notification) != null }
        assertTrue(again.button(R.id.func_notification).isChecked)
        again.button(R.id.func_notification).performClick()
        assertFalse(stored(exam).showNotification)
    }

    @Test
    fun passedBirthdaysFirstDrawingReadsTheComingBirthday() {
        val next = DateTime.now().plusDays(10)
        // Builds a birthday whose countdown shows days only. Using the same settings at two dates
        // lets the card be compared with a formatter run on the coming date.
        fun mum(at: DateTime) = moment("Mum", at).apply {
            type = MomentType.BIRTHDAY; anniversaryMode = 1; periodType = -3; createAt = DateTime.now().minusDays(1)
            countdownFormat = CountdownFormat(isShowYear = false, isShowMonth = false, isShowHour = false, isShowMinute = false, isShowSecond = false)
        }
        // Stored 60 years before the coming birthday, so the card must count toward the recurrence
        // ten days ahead rather than the past date.
        MomentRepository.save(mum(next.minusYears(60)))
        val card = launcher(1).second.findViewHolderForAdapterPosition(0)!!.itemView
        val coming = CountdownFormatter(app).setMoment(mum(next)).buildSpannable().toString()
        assertEquals(coming, card.findViewById<TextView>(R.id.countdown).text.toString())
        // A first date in the past must not show the progress as complete.
        assertNotEquals("100%", card.findViewById<TextView>(R.id.text4).text)
    }

    @Test
    fun formatChosenOnTheBarNeedsAtLeastOneUnit() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val (_, page) = openPage("Exam")
        waitUntil("function bar") { page.view?.findViewById<View>(R.id.func_format) != null }
        page.button(R.id.func_format).performClick()
        // The format dialog lists seven units as multi-choice items.
        val dialog = latestDialog as AlertDialog
        val items = dialog.listView
        // Laid out so the list view has item views to check and click.
        layOut(dialog.window!!.decorView)
        (0 until 7).filter { items.isItemChecked(it) }.forEach { items.performItemClick(null, it, it.toLong()) }
        // With every unit unchecked, confirming leaves the dialog open and the stored format
        // unchanged, as the still-shown year unit proves.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
        assertTrue(stored(exam).countdownFormat.isShowYear)
        // Checks item 3 alone. The assertions that follow expect it to be the day unit.
        items.performItemClick(null, 3, 3)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val format = stored(exam).countdownFormat
        assertTrue(format.isShowDay && !format.isShowYear && !format.isShowHour)
        // A format with at least one unit is saved, and the dialog closes.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anniversaryPausedAndResumedFromTheBar() {
        val wedding = moment("Wedding", DateTime.now().minusYears(2)).apply { type = MomentType.ANNIVERSARY; MomentRepository.save(this) }
        val (_, page) = openPage("Wedding")
        waitUntil("function bar") { page.view?.findViewById<View>(R.id.func_pause) != null }
        val pause = page.button(R.id.func_pause)
        // Anniversaries show the pause button and hide the format button.
        assertEquals(View.VISIBLE, pause.visibility)
        assertEquals(View.GONE, page.button(R.id.func_format).visibility)
        pause.performClick()
        // Pausing stores the moment it happened, and resuming clears it back to null.
        assertTrue(stored(wedding).pauseAt != null)
        // The title turns to the count label only after the page redraws, so it is polled.
        waitUntil("shown as paused") { pause.title == app.getString(R.string.count) }
        pause.performClick()
        assertEquals(null, stored(wedding).pauseAt)
    }

    @Test
    fun focusScreenOpenedFromATimeUsageMomentsPage() {
        val reading = moment("Reading", DateTime.now().plusDays(3)).apply { type = MomentType.TIME_USAGE }
        MomentRepository.save(reading)
        // the launcher's list leaves time-usage moments out: the page is opened by the moment's id, as a shortcut does
        val activity = start(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("id", reading.id))
        waitUntil("page open") { (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MomentFragment)?.moment != null }
        // The focus menu item must start FocusActivity with this moment's id under "id".
        menu(activity, R.id.menu_focus)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FocusActivity::class.java.name, intent.component!!.className)
        assertEquals(reading.id, intent.getLongExtra("id", 0))
    }

    @Test
    fun reminderCreatedBeforeTheMoment() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val (activity, _) = openPage("Exam")
        menu(activity, R.id.menu_reminder)
        // Confirms the reminder dialog with its preset of 5 minutes.
        latestDialog.findViewById<View>(R.id.btn_ok).performClick()
        val alert = AlertScheduler.findByMomentId(exam.id)!!
        assertEquals(5L, alert.duration.standardMinutes)
        // The alert fires 5 minutes before the moment's date and time, and its text is the alert
        // string filled with "5 minutes".
        assertEquals(exam.solarDateTime.minusMinutes(5), alert.nextTime)
        assertEquals(app.getString(R.string.alert_value, "5 minutes"), alert.content)
    }

    @Test
    fun secondReminderReplacesTheFirstAndTheRefreshPassSucceeds() {
        val wedding = moment("Wedding", DateTime.now().minusYears(2)).apply { type = MomentType.ANNIVERSARY; MomentRepository.save(this) }
        val (activity, _) = openPage("Wedding")
        // Two reminders are set in a row on the same moment.
        repeat(2) {
            menu(activity, R.id.menu_reminder)
            latestDialog.findViewById<View>(R.id.btn_ok).performClick()
        }
        // Only one alert is kept, so the second replaced the first.
        assertEquals(wedding.id, AlertScheduler.findAll().single().moment.targetId)
        // The worker runs on an IO thread while waitUntil keeps advancing the main looper, so the
        // test thread never blocks on it.
        val work = GlobalScope.async(Dispatchers.IO) { RefreshWorker(app, TestSupport.params()).doWork() }
        waitUntil("refresh pass") { work.isCompleted }
        assertEquals(ListenableWorker.Result.success(), runBlocking { work.await() })
    }

    @Test
    fun momentDeletedAndAnotherArchivedFromTheMenu() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val trip = moment("Trip", DateTime.now().plusDays(3))
        // One launcher serves both pages, so the final wait checks that the list it shows empties
        // after both actions.
        val home = launcher(2)
        for ((name, item) in listOf("Exam" to R.id.menu_delete, "Trip" to R.id.menu_archive)) {
            val (activity, page) = openPage(name, home)
            menu(activity, item)
            (latestDialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Confirming closes the page, and the next page is opened only after that.
            waitUntil("$name's page closed") { !page.isAdded }
        }
        waitUntil("list emptied") { home.second.adapter!!.itemCount == 0 }
        // Both rows remain in the store, marked with deleteAt and archivedAt, and the launcher
        // list no longer shows either of them.
        assertNotNull(stored(exam).deleteAt)
        assertNotNull(stored(trip).archivedAt)
    }

    @Test
    fun twoMomentsShareAnExistingLabel() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val trip = moment("Trip", DateTime.now().plusDays(3))
        // The label is inserted first, then inserted again after Exam is added, which stores the
        // link.
        val work = Label().apply { name = "Work" }.also { LabelRepository.insert(it) }
        work.moments.add(exam); LabelRepository.insert(work)
        val (activity, _) = openPage("Trip")
        menu(activity, R.id.menu_label)
        val dialog = latestDialog as AlertDialog
        layOut(dialog.window!!.decorView)
        // Item 0 is the only existing label, Work. Clicking it links Trip to it alongside Exam.
        dialog.listView.performItemClick(null, 0, 0)
        assertEquals(setOf(exam.id, trip.id), LabelRepository.findByName("Work")!!.moments.map { it.id }.toSet())
    }

    @Test
    fun labelAddedToTheMomentOnceAndNeverEmptyOrTwice() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val (activity, _) = openPage("Exam")
        // Opens the label menu, presses the given button to reach the name dialog, types the name
        // and confirms. Toasts are reset just before confirming, so the latest toast comes from
        // this attempt.
        fun label(name: String, button: Int = AlertDialog.BUTTON_POSITIVE) {
            menu(activity, R.id.menu_label)
            (latestDialog as AlertDialog).getButton(button).performClick()   // a new label, or the neutral "Edit label"
            TestSupport.idle()
            val dialog = latestDialog as AlertDialog
            dialog.findViewById<EditText>(R.id.editTagName)!!.setText(name)
            ShadowToast.reset()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A name made only of spaces is rejected as empty.
        label("  ")
        assertEquals(app.getString(R.string.err_empty_tag_name), ShadowToast.getTextOfLatestToast())
        label("School")
        assertEquals(listOf(exam.id), LabelRepository.findByName("School")!!.moments.map { it.id })
        // A second label with the same name is refused.
        label("School")
        assertEquals(app.getString(R.string.label_exists), ShadowToast.getTextOfLatestToast())
        label("Study hard")
        // The space inside the name is removed when it is stored, giving Studyhard, and the moment
        // keeps both labels in that order.
        assertEquals(listOf("School", "Studyhard"), LabelRepository.findByMomentId(exam.id).map { it.name })
        label("Class", AlertDialog.BUTTON_NEUTRAL)   // renames the moment's own label, which keeps the moment
        assertEquals(listOf("Class", "Studyhard"), LabelRepository.findByMomentId(exam.id).map { it.name })
        // The renamed label no longer exists under its old name.
        assertNull(LabelRepository.findByName("School"))
    }

    @Test
    fun otherMomentPickedOpensItsPage() {
        moment("Exam", DateTime.now().plusDays(9))
        val trip = moment("Trip", DateTime.now().plusDays(3))
        val (activity, _) = openPage("Exam")
        menu(activity, R.id.menu_pick)
        val dialog = latestDialog
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        layOut(list)
        val adapter = list.adapter as MomentAdapter
        // The pick dialog lists the moments with the launcher's adapter. The Trip card is selected
        // here and the choice confirmed next.
        list.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.name == "Trip" })!!.itemView.performClick()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil("Trip's page") {
            (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MomentFragment).moment?.id == trip.id
        }
    }

    /** Shares the moment shown on [activity]'s page once its shown style is drawn, and gives the share sheet's intent. */
    private fun share(activity: MainActivity): Intent {
        // The page's card container holds the share styles, one fragment per ViewPager page.
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MomentFragment
        val styles = page.childFragmentManager.findFragmentById(R.id.card_container) as MultiShareStyleFragment
        // The share picture is taken from the shown style's view, so that view must be laid out
        // first. The decor view is laid out on each round until it is.
        waitUntil("the shown style drawn") {
            layOut(activity.window.decorView)
            styles.fragments[styles.mBinding.viewPager.currentItem].view?.isLaidOut == true
        }
        menu(activity, R.id.menu_share)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun momentSharedAsAPicture() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val chooser = share(openPage("Exam").first)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The picture is written to the cache as share_<id>.jpg.
        assertTrue(File(app.cacheDir, "share_${exam.id}.jpg").length() > 0)

        // the screen turned: the page and its styles come back, and sharing goes on
        val turned = started.last().recreate().get() as MainActivity
        // recreate builds a new activity on the same controller. The page is restored with its
        // moment before sharing is tried again.
        waitUntil("page back") { (turned.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MomentFragment)?.moment != null }
        assertEquals(Intent.ACTION_CHOOSER, share(turned).action)
    }

    @Test
    fun birthdayAddedFromThePicker() {
        moment("Exam", DateTime.now().plusDays(9))
        val (activity, _) = openPage("Exam")
        menu(activity, R.id.menu_birthday)
        // Confirms the picker with its preset date, which must be today.
        latestDialog.findViewById<View>(R.id.tv_ok).performClick()
        val birthday = MomentRepository.findByType(MomentType.BIRTHDAY).single()
        // The picker's birthday is stored with periodType -3, the same value the birthday in the
        // list test uses.
        assertEquals(-3, birthday.periodType)
        assertEquals(LocalDate.now(), birthday.solarDate)
        assertEquals(app.getString(R.string.birthday), birthday.name)
    }

    @Test
    fun pictureFromTheServerBecomesTheMomentsPicture() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        // Points the API at the shared server so the picker loads the published picture from it.
        Api.init(app, server.host, "", "") { _, _ -> }
        server.publishMedia("PICTURE", "${server.host}/oss/media/sea.jpg", null)
        val intent = Intent(app, MediaPickerActivity::class.java).putExtra("id", exam.id)
        val activity = start(MediaPickerActivity::class.java, intent)
        layOut(activity.window.decorView)
        // The picture tab's fragment is added after the activity starts, so it is polled.
        waitUntil("picture tab") { activity.supportFragmentManager.fragments.any { it.javaClass == PictureFragment::class.java } }
        // The fragment's root view is the list of pictures itself.
        val list = activity.supportFragmentManager.fragments.first { it.javaClass == PictureFragment::class.java }.requireView() as RecyclerView
        waitUntil("pictures listed") { list.adapter!!.itemCount == 1 }
        layOut(list)
        // Tapping a cover sets that picture's URL as the moment's image.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_cover).performClick()
        assertEquals("${server.host}/oss/media/sea.jpg", stored(exam).image)
    }

    @Test
    fun photoSavedToPictures() {
        // Encodes a blank 4×4 bitmap as PNG bytes to upload.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Uploads the bytes to the server and takes the first quoted http address in the reply as
        // the photo's URL.
        val url = OkHttpClient().newCall(Request.Builder().url("${server.host}/oss/upload?dir=photos")
            .post(png.toByteArray().toRequestBody("image/png".toMediaType())).build()).execute()
            .use { Regex("\"(http[^\"]+)\"").find(it.body!!.string())!!.groupValues[1] }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(app, PhotoViewerActivity::class.java).putExtra("url", url).putExtra("name", "sea")
        val activity = start(PhotoViewerActivity::class.java, intent)
        activity.findViewById<View>(R.id.btn_save).performClick()
        // The photo is saved in an itime folder under the public Pictures directory, named after
        // the name extra.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "itime/sea.jpg")
        waitUntil("saved, toast: ${ShadowToast.getTextOfLatestToast()}") { saved.length() > 0 }
        // a picture that cannot be written there is told as a failure, not as saved
        File(saved.parentFile, "blocked.jpg").mkdirs()
        start(PhotoViewerActivity::class.java, Intent(intent).putExtra("name", "blocked")).findViewById<View>(R.id.btn_save).performClick()
        waitUntil("failure told") {
            // The failure toast uses a custom view, so its text is read from that view's message
            // child.
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == app.getString(R.string.error_load_failed)
        }
    }

    @Test
    fun dueReminderScreenShowsItsMoment() {
        val exam = moment("Exam", DateTime.now().plusDays(9))
        val intent = Intent(app, AlertActivity::class.java).putExtra("id", exam.id)
        val activity = start(AlertActivity::class.java, intent)
        // The first child of the content view is one TextView whose text begins with the moment's
        // name and a line break.
        val text = (activity.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as TextView
        assertTrue(text.text.startsWith("Exam\n"))
    }
}
