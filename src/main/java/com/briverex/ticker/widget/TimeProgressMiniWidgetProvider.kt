/*
 * Renders the mini progress widget, and every update route (system update, resize, and the
 * companion calls) ends in updateAppWidget. That function loads or creates the stored
 * ProgressWidget record for the id and works out a progress fraction, either from a linked moment
 * (type 4) or from ProgressTable for any other type. It then writes the title and the percentage
 * text into RemoteViews and builds a background drawable at three times the reported minimum size,
 * which Glide loads into the bg view. Taps on the title or value start AppService with a refresh
 * action, while bg is wired through WidgetTools to MiniProgressConfig.
 */
package com.briverex.ticker.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.RemoteViews

import com.bumptech.glide.request.target.AppWidgetTarget
import com.briverex.ticker.R
import com.briverex.ticker.bean.ProgressWidget
import com.briverex.ticker.db.repository.ProgressWidgetRepository
import com.briverex.ticker.service.AppService
import com.briverex.ticker.ui.drawable.WidgetBackgroundDrawable
import com.briverex.ticker.util.ProgressTable
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.util.ImageLoader
import com.briverex.ticker.util.ext.dpToPx
import com.briverex.ticker.util.ext.progressOf
import com.briverex.ticker.util.ext.withAlpha
import com.briverex.ticker.util.ext.scale
import com.briverex.ticker.widget.mini.MiniProgressConfig

/** The mini time-progress widget: how far a period or a moment has run ([ProgressWidget] records). */
class TimeProgressMiniWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Each id is redrawn on its own, so one id with no drawable size does not stop the others.
        appWidgetIds.forEach { updateAppWidget(context, appWidgetManager, it) }
    }

    /** The drawing follows the size the host reports. */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // A redraw is needed here because the text size and the background dimensions both come
        // from the reported minimum width and height.
        updateAppWidget(context, appWidgetManager, appWidgetId)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Only the stored record is dropped; if getWidget is later called with the same id, it
        // creates and saves a fresh default record.
        appWidgetIds.forEach { ProgressWidgetRepository.remove(it) }
    }

    companion object {
        /**
         * Redraws one widget outside a system broadcast, fetching the manager itself.
         */
        fun update(context: Context, widgetId: Int) =
            updateAppWidget(context, AppWidgetManager.getInstance(context), widgetId)

        fun updateAll(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // Lists only the ids bound to this provider class, so other widget types are never
            // touched.
            manager.getAppWidgetIds(ComponentName(context, TimeProgressMiniWidgetProvider::class.java))
                .forEach { updateAppWidget(context, manager, it) }
        }
    }
}

internal fun getWidget(widgetId: Int): ProgressWidget? {
    // Id 0 is AppWidgetManager.INVALID_APPWIDGET_ID; null makes updateAppWidget return without
    // drawing.
    if (widgetId == 0) {
        return null
    }
    var widget = ProgressWidgetRepository.get(widgetId)
    // A missing record is created with ProgressWidget defaults and persisted, so every later call
    // finds the same record.
    if (widget == null) {
        widget = ProgressWidget().apply { id = widgetId.toLong() }
        ProgressWidgetRepository.put(widget)
    }
    return widget
}


internal fun updateAppWidget(
    context: Context,
    widgetManager: AppWidgetManager,
    widgetId: Int,
) {
    val widget = getWidget(widgetId) ?: return
    val titles = context.resources.getStringArray(R.array.time_progress_widget_title)
    val colors = context.resources.getIntArray(R.array.time_progress_colors)
    val mRemoteViews = RemoteViews(context.packageName, R.layout.widget_progress_mini)
    val progress: Float
    when (widget.progressType) {
        4 -> {
            val moment = widget.moment.target
            // If the linked moment is gone, the widget falls back to type 0, is saved and redrawn;
            // the recursion ends because type 0 takes the else branch.
            if (moment == null) {
                widget.progressType = 0
                ProgressWidgetRepository.put(widget)
                updateAppWidget(context, widgetManager, widgetId)
                return
            }
            // Divided by 100 to get the fraction used below, e.g. 37 becomes 0.37.
            progress = moment.progressOf(false) / 100F
            mRemoteViews.setTextViewText(R.id.tv_title, moment.name)
        }

        else -> {
            // Only the requested type is computed; the !! throws if the table has no entry for
            // that key, and titles and colors are indexed by the same type number.
            progress = ProgressTable.calculateProgress(listOf(widget.progressType))[widget.progressType]!!
            mRemoteViews.setTextViewText(R.id.tv_title, titles[widget.progressType])
        }
    }

    // 获取小部件宽度
    val options = widgetManager.getAppWidgetOptions(widgetId)
    // The default of 1 applies when the host has not reported a size; a reported 0 returns before
    // anything is sent to the host.
    val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 1)
    val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 1)
    if (minWidth == 0 || minHeight == 0) {
        return
    }
    updateRemoteViewProgressText(progress, minWidth, mRemoteViews)
    val backgroundDrawable = WidgetBackgroundDrawable(minWidth * 3, minHeight * 3).apply {
        // The edge width is 1 - progress capped at 0.02. At progress 0.5 it is 0.02; at 0.995 it
        // is 0.005, below 0.01, so it becomes 0.00001. Width 50 and height 160 give 160/50 = 3 by
        // integer division, which is above 2, so 0.01.
        var edgeWidth = 1 - progress
        if (edgeWidth > 0.02f) {
            edgeWidth = 0.02f
        }
        if (edgeWidth < 0.01) {
            edgeWidth = 0.00001f
        } else if (minHeight / minWidth > 2) {
            edgeWidth = 0.01f
        }
        // Int.MAX_VALUE, white and 0 all count as no custom color and take the palette color for
        // the progress type.
        val baseColor = when {
            widget.backgroundColor == Int.MAX_VALUE -> colors[widget.progressType]
            widget.backgroundColor == Color.WHITE -> colors[widget.progressType]
            widget.backgroundColor == 0 -> colors[widget.progressType]
            else -> widget.backgroundColor
        }
        setBaseColor(baseColor.withAlpha(50))
        setCornerRadius(widget.cornerRadius.dpToPx())
        // (4..5).random() gives 4 or 5, so the grain scale changes between 0.4 and 0.5 on each
        // redraw.
        setGrainScale((4..5).random() / 10F)
        setGrainOpacity(1F)
        setEdgeWidth(edgeWidth)
        setProgress(progress)
        setGradientColors(
            baseColor.scale(0.8F).withAlpha(120),
            baseColor
        )
        setShowGradient(true)
    }
    // The load is asynchronous; AppWidgetTarget puts the bitmap into bg and updates the widget
    // once it is ready.
    ImageLoader.with(context).asBitmap().load(backgroundDrawable.toDrawable())
        .into(AppWidgetTarget(context, R.id.bg, mRemoteViews, widgetId))
    // The widget id travels twice, under EXTRA_APPWIDGET_ID and under "id".
    val appService = Intent().apply {
        action = "ACTION_TIME_PROGRESS_REFRESH"
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setClass(context, AppService::class.java)
        putExtra("id", widgetId)
        putExtra("from", "widget")
        putExtra("EXTRA_SHOW_FOREGROUND", true)
    }
    // Using widgetId as the request code keeps each widget's PendingIntent separate, and
    // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
    val pendingAppService = PendingIntentHelper.getService(
        context, widgetId, appService,
        PendingIntent.FLAG_UPDATE_CURRENT
    )
    mRemoteViews.setOnClickPendingIntent(R.id.tv_title, pendingAppService)
    mRemoteViews.setOnClickPendingIntent(R.id.tv_value, pendingAppService)
    // No text views are passed, since title and value already go to AppService; only bg opens the
    // config screen.
    WidgetTools.attachClickIntent(
        context,
        mRemoteViews,
        widgetId,
        emptyList(),
        listOf(R.id.bg),
        MiniProgressConfig::class.java
    )
    widgetManager.updateAppWidget(widgetId, mRemoteViews)
}

internal fun updateRemoteViewProgressText(
    progress: Float,
    widgetWidth: Int,
    views: RemoteViews,
) {
    // Rounds to a whole percent, e.g. 0.374 gives "37".
    val num = String.format("%.0f", progress * 100)
    val textValue = SpannableStringBuilder()
    // The minimum width is in dp, so widgets narrower than 70 dp get 28 dp digits with a 14 dp
    // "%", and wider ones get 42 and 21.
    val textSize = if (widgetWidth < 70) 28 else 42
    textValue.append(num, AbsoluteSizeSpan(textSize, true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    textValue.append(
        "%", AbsoluteSizeSpan(textSize / 2, true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    views.setTextViewText(R.id.tv_value, textValue)
}
