/*
 * Keeps each home-screen widget's stored record in step with what the host shows. A record is
 * created when the host first reports an id, or when a configuration screen finishes. Every draw
 * goes through updateWidget, which loads the record and swaps in the first active moment if the
 * linked one is gone. It then hands off to the list or banner provider, or draws the moment layout
 * itself. Taps either broadcast a next-moment action to the widget's provider or open its
 * configuration screen, and setNextMoment advances the stored moment. The list widget's order is a
 * preference flag shared by the sort toggle and listMoments.
 */
package com.briverex.ticker.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import com.bumptech.glide.request.target.AppWidgetTarget
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.ui.ColorBitmapCreator
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.DateFormatter
import com.briverex.ticker.util.DimensionConverter
import com.briverex.ticker.util.ImageLoader
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.util.ext.dpToPx
import com.briverex.ticker.util.ext.formatDate
import com.briverex.ticker.util.ext.setTextColors
import com.briverex.ticker.util.ext.sortMoments
import com.briverex.ticker.widget.banner.BannerWidgetProvider
import com.briverex.ticker.widget.large.ListWidgetProvider
import com.briverex.ticker.widget.mini.MiniWidgetConfig
import com.briverex.ticker.widget.mini.MiniWidgetProvider
import com.briverex.ticker.widget.small.SmallWidgetConfig
import com.briverex.ticker.widget.small.SmallWidgetProvider

/** Stores, draws and wires the moment widgets (banner, small, image, mini, list); the records are [Widget]s. */
object WidgetTools {

    /** The list widget's order: 2 = nearest moment first, 0 = the user's order (see sortMoments). */
    private const val LIST_SORT = "list_widget_sort"

    /** A record for a widget just added: no colour or font size chosen yet, showing the first active moment. */
    fun newWidget(widgetId: Int, type: WidgetType) = Widget().apply {
        // The host's int id becomes the record's Long id, and drawMoment recovers it with toInt().
        id = widgetId.toLong()
        this.type = type.ordinal
        // Int.MAX_VALUE means no background colour has been chosen, so drawMoment loads the
        // moment's picture instead of a colour block.
        bgColor = Int.MAX_VALUE
        // -1 means no font size has been chosen, so drawMoment falls back to 32.
        fontSize = -1
        textColor = Color.WHITE
        // findFirst may give null when there is no active moment; updateWidget then draws nothing
        // for any type except the banner.
        moment.target = MomentRepository.findFirst()
    }

    /** Widgets the host reports: a new id gets a record ([onCreate] adjusts it) at its reported size; then all are drawn. */
    fun addOrUpdateWidget(
        context: Context, manager: AppWidgetManager, ids: IntArray, type: WidgetType, onCreate: (Widget) -> Unit
    ) {
        for (id in ids) {
            // Only missing records are created, so repeated host updates never reset a user's
            // settings.
            if (WidgetRepository.findByIntId(id) == null) {
                val widget = newWidget(id, type)
                val options = manager.getAppWidgetOptions(id)
                // The host reports minimum sizes in the options bundle, or 0 when they are absent.
                // The converted values are the size drawMoment uses for the colour bitmap.
                widget.width = DimensionConverter.convert(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0))
                widget.height = DimensionConverter.convert(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0))
                // onCreate runs before the save, so the caller's changes are stored with the
                // record.
                onCreate(widget)
                WidgetRepository.save(widget)
            }
            // Every reported id is redrawn, whether its record is new or not.
            updateWidget(context, id, manager)
        }
    }

    /** The configuration screen of the list widget has no settings: the widget is stored, drawn and handed back. */
    fun initWidget(activity: Activity, type: WidgetType) {
        // Without an id, nothing is stored and the activity finishes with the default cancelled
        // result.
        val id = activity.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (WidgetRepository.findByIntId(id) == null) WidgetRepository.save(newWidget(id, type))
            updateWidget(activity, id, AppWidgetManager.getInstance(activity))
            // The host keeps the widget only on RESULT_OK carrying the same id.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        }
        activity.finish()
    }

    fun update(context: Context, widgetId: Int) = updateWidget(context, widgetId, AppWidgetManager.getInstance(context))

    fun updateAllWidget(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        // Draws every stored record, whatever its type.
        WidgetRepository.findAllIds().forEach { updateWidget(context, it, manager) }
    }

    /** Draws one widget by its type. Its moment gone (deleted or archived), it shows the first active moment. */
    fun updateWidget(context: Context, widgetId: Int, manager: AppWidgetManager) {
        // An id with no record is not drawn at all.
        val widget = WidgetRepository.findByIntId(widgetId) ?: return
        // The list widget shows many moments, so it skips the single-moment repair below.
        if (widget.type == WidgetType.LIST.ordinal) return ListWidgetProvider.update(context, widget, manager)
        var moment = widget.moment.target
        // Example: a widget pointing at an archived moment is relinked to findFirst() and saved,
        // so the next draw finds the new moment directly.
        if (moment == null || moment.deleteAt != null || moment.archivedAt != null) {
            moment = MomentRepository.findFirst()
            widget.moment.target = moment
            WidgetRepository.save(widget)
        }
        when (widget.type) {
            // The banner's plain style shows the app's name when there is no moment.
            WidgetType.BANNER.ordinal -> BannerWidgetProvider.update(context, moment ?: Moment(), widget, manager)
            else -> if (moment != null) drawMoment(context, moment, widget, manager)
        }
    }

    /**
     * The small, image and mini widgets: the moment's name, countdown and date over a plain colour, or over the
     * moment's picture while no colour is chosen.
     */
    private fun drawMoment(context: Context, moment: Moment, widget: Widget, manager: AppWidgetManager) {
        val id = widget.id.toInt()
        val views = RemoteViews(context.packageName, R.layout.widget_moment)
        // Example: the default size 32 gives 16 for both the unit and the prefix.
        val size = if (widget.fontSize > 0) widget.fontSize else 32
        views.setTextViewText(R.id.tv_days, CountdownFormatter(context).setMoment(moment).setTimeSize(size)
            .setTimeUnitSize(size / 2).setPrefixSize(size / 2).setFlexibleBuild(true).buildSpannable())
        views.setTextViewText(R.id.tv_title, moment.name)
        views.setTextViewText(R.id.tv_date, moment.formatDate())
        setTextColors(views, listOf(R.id.tv_days, R.id.tv_title, R.id.tv_date), widget.textColor)
        // With no colour chosen, the picture loads asynchronously; AppWidgetTarget pushes these
        // views to the widget id once the bitmap arrives.
        if (widget.bgColor == Int.MAX_VALUE) {
            ImageLoader.with(context.applicationContext).asBitmap().load(DateFormatter.getMomentImage(moment, context))
                .centerCrop().into(AppWidgetTarget(context, R.id.bg, views, id))
        } else {
            // The colour bitmap is drawn at once, at the stored size, with the stored alpha and
            // the corner radius converted from dp to px.
            views.setImageViewBitmap(R.id.bg, ColorBitmapCreator(widget.width, widget.height)
                .setCornerRadius(widget.bgCornerRadius.dpToPx()).setAlpha(widget.bgAlpha).setColor(widget.bgColor).toBitmap())
        }
        // Small and image widgets share a type: the configuration screen is the one the host names for this widget.
        val config = manager.getAppWidgetInfo(id)?.configure?.let { Class.forName(it.className) }
            ?: if (widget.type == WidgetType.MINI.ordinal) MiniWidgetConfig::class.java else SmallWidgetConfig::class.java
        // The count and the title advance to the next moment, and the background opens the
        // configuration screen.
        attachClickIntent(context, views, id, listOf(R.id.tv_days, R.id.tv_title), listOf(R.id.bg), config)
        // Sends the complete view set now; an image loaded through the Glide target may follow
        // later.
        manager.updateAppWidget(id, views)
    }

    /** The list widget's sort button: switches between the user's order and nearest first, and redraws the lists. */
    fun updateListWidgetSort(context: Context) {
        // Example: 0 becomes 2 and 2 becomes 0, and any other stored value also becomes 2.
        var listSort by PreferenceDelegate(LIST_SORT, 0)
        listSort = if (listSort == 2) 0 else 2
        val manager = AppWidgetManager.getInstance(context)
        // Only list widgets are redrawn, since only they depend on this order.
        WidgetRepository.findByTypes(intArrayOf(WidgetType.LIST.ordinal)).forEach { updateWidget(context, it.id.toInt(), manager) }
    }

    /** Active moments in the list widget's order. */
    internal fun listMoments(): List<Moment> {
        val listSort by PreferenceDelegate(LIST_SORT, 0)
        // toMutableList makes a copy, so the in-place sort leaves the repository's list untouched;
        // an order of 0 sorts by position.
        return MomentRepository.findActiveExceptTimeUsage().toMutableList().apply { sortMoments(listSort) }
    }

    /** The widget in the intent's EXTRA_APPWIDGET_ID moves on to the next active moment and is redrawn. */
    fun setNextMoment(intent: Intent, context: Context) {
        val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Nothing changes when no record matches the id or findNextMoment gives null, so the
        // current moment stays shown.
        val widget = WidgetRepository.findByIntId(id) ?: return
        widget.moment.target = MomentRepository.findNextMoment(widget.moment.target) ?: return
        // The record is saved before drawing, because updateWidget reads it again from the
        // repository.
        WidgetRepository.save(widget)
        updateWidget(context, id, AppWidgetManager.getInstance(context))
    }

    /**
     * Taps on [clickIds] show the next moment (a broadcast to the widget's provider); taps on [bgIds] open
     * [configClass] for this widget.
     */
    fun attachClickIntent(
        context: Context, views: RemoteViews, widgetId: Int, clickIds: List<Int>, bgIds: List<Int>, configClass: Class<*>
    ) {
        // With no click ids, only the background intent is attached.
        if (clickIds.isNotEmpty()) {
            // Any type other than mini and small, and an id with no record, falls to the banner
            // provider.
            val provider = when (WidgetRepository.findByIntId(widgetId)?.type) {
                WidgetType.MINI.ordinal -> MiniWidgetProvider::class.java
                WidgetType.SMALL.ordinal -> SmallWidgetProvider::class.java
                else -> BannerWidgetProvider::class.java
            }
            val next = Intent(context, provider).setAction("ACTION_NORMAL_WIDGET_NEXT_MOMENT")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // The widget id is the request code, so each widget keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            val pending = PendingIntent.getBroadcast(context, widgetId, next,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            clickIds.forEach { views.setOnClickPendingIntent(it, pending) }
        }
        // NEW_TASK is required to start an activity from outside an activity context; CLEAR_TASK
        // makes the screen open in a fresh task each time.
        val config = Intent(context, configClass).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Uses the widget id as the request code, like the broadcast above.
        val pending = PendingIntentHelper.getActivity(context, widgetId, config, PendingIntent.FLAG_UPDATE_CURRENT)
        bgIds.forEach { views.setOnClickPendingIntent(it, pending) }
    }
}
