/*
 * Exercises the home-screen widgets the way a launcher would, under Robolectric. add() reads a
 * provider's receiver meta-data, parses its appwidget-provider XML for initialLayout and
 * configure, creates the widget through the shadow AppWidgetManager and launches the configure
 * activity with the widget id. save() presses OK and checks that the activity reported RESULT_OK
 * and is finishing. Results are read from WidgetRepository or ProgressWidgetRepository records and
 * from the views the shadow manager holds for each id. setUp prepares WorkManager through
 * TestSupport and empties the store, so each test sees only its own moments.
 */
package com.briverex.ticker.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.idle
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.bean.ProgressWidget
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.service.AppService
import com.briverex.ticker.service.RealTimeService
import com.briverex.ticker.widget.banner.BannerWidgetProvider
import com.briverex.ticker.db.repository.ProgressWidgetRepository
import com.briverex.ticker.widget.large.ListWidgetProvider
import com.briverex.ticker.widget.medium.ProgressWidgetConfigActivity
import com.briverex.ticker.widget.medium.ProgressWidgetProvider
import com.briverex.ticker.widget.mini.MiniProgressConfig
import com.briverex.ticker.widget.mini.MiniWidgetProvider
import com.briverex.ticker.widget.small.ImageWidgetConfig
import com.briverex.ticker.widget.small.ImageWidgetProvider
import com.briverex.ticker.widget.small.SmallWidgetProvider
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.xmlpull.v1.XmlPullParser
import java.time.Duration

/** The moment widgets as a launcher uses them: add (provider from the manifest, its configure screen), draw, resize, tap, delete. */
@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {
    /**
     * A getter, so the manager is fetched from the app on every use.
     */
    private val manager get() = AppWidgetManager.getInstance(app)

    @Before
    fun setUp() {
        TestSupport.syncWorkManager()
        TestSupport.emptyStore()
    }

    /** The host adds [provider]'s widget as its appwidget-provider xml says and opens its configuration screen. */
    private fun add(provider: Class<out AppWidgetProvider>): Pair<Int, Activity> {
        // Without GET_META_DATA the returned receiver info carries no metaData.
        val receiver = app.packageManager.getReceiverInfo(ComponentName(app, provider), PackageManager.GET_META_DATA)
        // The meta-data entry holds the resource id of the provider's XML.
        val xml = app.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        // Skips to the first start tag, the appwidget-provider root element, whose attributes are
        // read below.
        while (xml.next() != XmlPullParser.START_TAG) continue
        // The attributes sit in the Android namespace and are looked up by that URI.
        val ns = "http://schemas.android.com/apk/res/android"
        // createWidget inflates initialLayout for a new id and gives the provider its first
        // update.
        val id = shadowOf(manager).createWidget(provider, xml.getAttributeResourceValue(ns, "initialLayout", 0))
        @Suppress("UNCHECKED_CAST")
        val config = Class.forName(xml.getAttributeValue(ns, "configure")) as Class<Activity>
        // The widget id goes in as EXTRA_APPWIDGET_ID, as a launcher sends it.
        val screen = Robolectric.buildActivity(config, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        return id to screen
    }

    private fun save(screen: Activity) {
        screen.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    /**
     * Reads the text as currently drawn in the view the shadow manager holds for this id.
     */
    private fun text(id: Int, view: Int) = shadowOf(manager).getViewFor(id).findViewById<TextView>(view).text.toString()

    /**
     * The !! fails when the widget has no record.
     */
    private fun record(id: Int): Widget = WidgetRepository.findByIntId(id)!!

    /** Taps the settings row titled [title] and picks [item] from the list it opens. */
    private fun pickFromRow(screen: Activity, title: String, item: Int) {
        val found = ArrayList<View>()
        // The first view whose text contains the title is taken; its parent is the clickable row.
        screen.window.decorView.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        (found.first().parent as View).performClick()
        // The row opens an AlertDialog list, and item picks a position in it.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        list.performItemClick(list, item, item.toLong())
    }

    /** Picks the style named [name] in the style list of a moment widget's configuration screen. */
    private fun pickStyle(screen: Activity, name: String) {
        screen.findViewById<View>(R.id.view_style).performClick()
        val found = ArrayList<View>()
        // single() demands exactly one view showing the style name.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT)
        (found.single().parent as View).performClick()
    }

    @Test
    fun bannerAddedConfiguredAndDrawn() {
        moment("Exam", DateTime.now().plusDays(3))
        val (id, screen) = add(BannerWidgetProvider::class.java)
        save(screen)
        val widget = record(id)
        // A banner saved without changes stores the half_transparent colour and font size 18.
        assertEquals(ContextCompat.getColor(app, R.color.half_transparent), widget.bgColor)
        assertEquals(18, widget.fontSize)
        // contains rather than equals, because the title shows more than the moment's name.
        assertTrue(text(id, R.id.tv_title).contains("Exam"))
    }

    @Test
    fun smallAndImageWidgetsTakeTheirStyleDefaults() {
        moment("Trip", DateTime.now().plusDays(5))
        val (small, smallScreen) = add(SmallWidgetProvider::class.java)
        pickStyle(smallScreen, "Clipboard note")
        save(smallScreen)
        // "Clipboard note" is stored as layout style 1 with its own colour and font size 32.
        assertEquals(1, record(small).layoutStyle)
        assertEquals(Color.parseColor("#FFFFC455"), record(small).bgColor)
        assertEquals(32, record(small).fontSize)
        assertEquals("Trip", text(small, R.id.tv_title))

        val (image, imageScreen) = add(ImageWidgetProvider::class.java)
        // each style offered with its own picture
        assertEquals(listOf(R.drawable.preview_small_widget_image, R.drawable.preview_small_widget_clipboard, R.drawable.preview_small_widget_calendar),
            (imageScreen as ImageWidgetConfig).buildAvailableConfigs().map { it.layoutPreview })
        save(imageScreen)
        // Saved without changes, the image widget stores Int.MAX_VALUE as its background and -1 as
        // its font size.
        assertEquals(Int.MAX_VALUE, record(image).bgColor)
        assertEquals(-1, record(image).fontSize)
    }

    @Test
    fun miniAndListWidgets() {
        moment("Far", DateTime.now().plusDays(30))
        moment("Near", DateTime.now().plusDays(1))
        val (mini, miniScreen) = add(MiniWidgetProvider::class.java)
        save(miniScreen)
        assertEquals(Color.parseColor("#FFFF7474"), record(mini).bgColor)
        assertEquals(36, record(mini).fontSize)

        val (list, listScreen) = add(ListWidgetProvider::class.java)
        // The list widget's configure screen sets RESULT_OK on its own, without OK being pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(listScreen).resultCode)
        // A lambda, so each call reads the rows as they are drawn at that moment.
        val rows = { (shadowOf(manager).getViewFor(list).findViewById<ViewGroup>(R.id.list)).let { g ->
            (0 until g.childCount).map { g.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() } } }
        // Both moments are listed.
        assertEquals(2, rows().size)
        // the sort button starts the app service, which switches the order (nearest first)
        shadowOf(manager).getViewFor(list).findViewById<View>(R.id.btn_sort).performClick()
        // The click only records the service intent; the service is built from it and given its
        // command by hand.
        Robolectric.buildService(AppService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertEquals(listOf("Near", "Far"), rows())
    }

    @Test
    fun leavingTheScreenCancelsTheWidget() {
        val (id, screen) = add(MiniWidgetProvider::class.java)
        // Leaving before OK must report RESULT_CANCELED to the host.
        screen.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertEquals(-1, record(id).fontSize)   // only the record the host's first update made
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun resizeStoresThePixelSizeAndRedraws() {
        moment("Exam", DateTime.now().plusDays(3))
        val (id, screen) = add(MiniWidgetProvider::class.java)
        save(screen)
        val options = Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 110)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 40)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 200)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 80)
        }
        // The options are stored in the manager and also sent with the broadcast, which goes
        // explicitly to MiniWidgetProvider.
        manager.updateAppWidgetOptions(id, options)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, MiniWidgetProvider::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options))
        idle()
        val widget = record(id)
        // 110, 40, 200 and 80 dp at 3x become 330, 120, 600 and 240 px.
        assertEquals(listOf(330, 120, 600, 240), listOf(widget.width, widget.height, widget.maxWidth, widget.maxHeight))
    }

    @Test
    fun tapOnTheTextShowsTheNextMoment() {
        moment("First", DateTime.now().plusDays(1))
        moment("Second", DateTime.now().plusDays(2))
        val (id, screen) = add(BannerWidgetProvider::class.java)
        save(screen)
        val before = text(id, R.id.tv_title)
        // The click is made on the drawn title view, as a tap on the home screen would be.
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.tv_title).performClick()
        idle()
        val after = text(id, R.id.tv_title)
        // Exactly one of the two texts contains "First", so the tap changed which moment is shown;
        // the assertion message is the text before the tap.
        assertTrue(before, setOf(before.contains("First"), after.contains("First")) == setOf(true, false))
    }

    /** The host deletes [provider]'s widget [id]. */
    private fun delete(provider: Class<out AppWidgetProvider>, id: Int) {
        // The deletion broadcast is sent explicitly to the provider, with the widget's id.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        idle()
    }

    @Test
    fun deletedWidgetLosesItsRecord() {
        val (id, screen) = add(SmallWidgetProvider::class.java)
        save(screen)
        delete(SmallWidgetProvider::class.java, id)
        assertNull(WidgetRepository.findByIntId(id))
    }

    @Test
    fun refreshAllRedrawsEveryWidget() {
        val exam = moment("Exam", DateTime.now().plusDays(3))
        val (small, s) = add(SmallWidgetProvider::class.java)
        save(s)
        val (mini, m) = add(MiniWidgetProvider::class.java)
        save(m)
        // The rename is saved but not drawn until the refresh below.
        exam.name = "Final exam"
        com.briverex.ticker.repository.MomentRepository.save(exam)
        // One call redraws widgets of both kinds with the new name.
        WidgetTools.updateAllWidget(app)
        assertEquals("Final exam", text(small, R.id.tv_title))
        assertEquals("Final exam", text(mini, R.id.tv_title))
    }

    @Test
    fun realTimeServiceRedrawsEverySecondWhileSuchWidgetsExist() {
        val exam = moment("Exam", DateTime.now().plusDays(3))   // its countdown shows seconds (the default)
        // Created without a configure screen; the provider's first update gives the service a
        // widget to find.
        val id = shadowOf(manager).createWidget(MiniWidgetProvider::class.java, R.layout.widget_moment)
        assertTrue(RealTimeService.existsWidget(app))
        RealTimeService.start(app)
        // Starting only records the intent; the service is built from it and started by hand.
        val controller = Robolectric.buildService(RealTimeService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        exam.name = "Final exam"
        com.briverex.ticker.repository.MomentRepository.save(exam)
        // Advancing the clock by one second runs the per-second redraw, which picks up the rename.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Final exam", text(id, R.id.tv_title))
        // With every widget record gone, the next tick finds none and the service stops itself.
        WidgetRepository.removeAll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun mediumProgressWidgetConfiguredAndDrawn() {
        val (id, screen) = add(ProgressWidgetProvider::class.java)
        save(screen)
        val widget = ProgressWidgetRepository.get(id)!!
        // Defaults: black background, white text, background alpha 127.
        assertEquals(listOf(Color.BLACK, Color.WHITE, 127), listOf(widget.backgroundColor, widget.textColor, widget.backgroundAlpha))
        val rows = shadowOf(manager).getViewFor(id).findViewById<ViewGroup>(R.id.list)
        // Four progress rows, in this order.
        assertEquals(listOf("Today", "This week", "This month", "This year"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() })
        // a background chosen but never a text colour: the background stays, the text is white
        (screen as ProgressWidgetConfigActivity).onSaveWidget(ProgressWidget().apply { this.id = id.toLong(); backgroundColor = Color.RED })
        assertEquals(listOf(Color.RED, Color.WHITE), ProgressWidgetRepository.get(id)!!.let { listOf(it.backgroundColor, it.textColor) })
        delete(ProgressWidgetProvider::class.java, id)
        // Deleting the widget removes its progress record too.
        assertNull(ProgressWidgetRepository.get(id))
    }

    @Test
    fun timeProgressMiniDrawsItsBackground() {
        val (id, screen) = add(TimeProgressMiniWidgetProvider::class.java)
        save(screen)
        // Polled, because the background image is set after the save has returned.
        TestSupport.waitUntil("background") { shadowOf(manager).getViewFor(id).findViewById<ImageView>(R.id.bg).drawable != null }
    }

    @Test
    fun timeProgressMiniForAPeriodThenAMomentThenBackWhenTheMomentIsGone() {
        val exam = moment("Exam", DateTime.now().plusDays(3))
        val (id, screen) = add(TimeProgressMiniWidgetProvider::class.java)
        // Item 1 of the category list gives the week's progress.
        pickFromRow(screen, "Category", 1)
        save(screen)
        assertEquals("This week", text(id, R.id.tv_title))
        // The value is a percentage.
        assertTrue(text(id, R.id.tv_value).endsWith("%"))

        // Reopening the configure screen with the same id edits the existing widget.
        val again = Robolectric.buildActivity(MiniProgressConfig::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        // Item 0 is the only moment, the exam.
        pickFromRow(again, "Progress of a moment", 0)
        save(again)
        assertEquals("Exam", text(id, R.id.tv_title))

        com.briverex.ticker.repository.MomentRepository.remove(exam)
        // updateAll redraws after the removal; with its moment gone the widget falls back to
        // today's progress.
        TimeProgressMiniWidgetProvider.updateAll(app)
        assertEquals("Today", text(id, R.id.tv_title))
        // The stored progress type is reset to 0 as well.
        assertEquals(0, ProgressWidgetRepository.get(id)!!.progressType)
    }
}
