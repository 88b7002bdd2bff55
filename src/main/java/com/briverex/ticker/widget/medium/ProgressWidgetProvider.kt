/*
 * Draws the medium time-progress widget from its stored settings on every update, resize or
 * app-wide refresh, and forgets those settings when the widget is removed. Each draw builds a
 * background bitmap sized to the widget's current bounds. It then adds one row per period, with
 * its title, a rounded percentage and a bar. A widget with no stored settings is drawn with the
 * defaults of a new [ProgressWidget].
 */
package com.briverex.ticker.widget.medium

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.widget.RemoteViews
import com.briverex.ticker.R
import com.briverex.ticker.bean.ProgressWidget
import com.briverex.ticker.db.repository.ProgressWidgetRepository
import com.briverex.ticker.ui.ColorBitmapCreator
import com.briverex.ticker.util.DimensionConverter
import com.briverex.ticker.util.ProgressTable
import com.briverex.ticker.util.ext.dpToPx
import com.briverex.ticker.widget.WidgetTools

/** The medium time-progress widget: how far today, this week, this month and this year have run. */
class ProgressWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { draw(context, appWidgetManager, it) }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // The background bitmap is sized from the options, so a resize needs a fresh draw.
        draw(context, appWidgetManager, appWidgetId)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { ProgressWidgetRepository.remove(it) }
    }

    companion object {
        fun updateAll(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // Redraws every placed instance of this provider, for callers outside the host's own
            // update cycle.
            manager.getAppWidgetIds(ComponentName(context, ProgressWidgetProvider::class.java)).forEach { draw(context, manager, it) }
        }

        private fun draw(context: Context, manager: AppWidgetManager, widgetId: Int) {
            val widget = ProgressWidgetRepository.get(widgetId) ?: ProgressWidget()
            val titles = context.resources.getStringArray(R.array.time_progress_widget_title)
            val views = RemoteViews(context.packageName, R.layout.widget_progress_medium)
            val options = manager.getAppWidgetOptions(widgetId)
            // The host reports the minimum width and height in dp, or nothing, in which case they
            // are read as 0; both go through DimensionConverter before the bitmap is sized.
            views.setImageViewBitmap(R.id.bg, ColorBitmapCreator(
                DimensionConverter.convert(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)),
                DimensionConverter.convert(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0))
            ).setCornerRadius(widget.cornerRadius.dpToPx()).setAlpha(widget.backgroundAlpha)
                .setColor(widget.backgroundColor).toBitmap())
            views.removeAllViews(R.id.list)
            // Returns one fraction per type, looked up by type below; getValue throws if a type is
            // missing from the result.
            val progress = ProgressTable.calculateProgress(listOf(0, 1, 2, 3))
            for (type in 0..3) {
                val row = RemoteViews(context.packageName, R.layout.widget_progress_item)
                val value = progress.getValue(type)
                row.setTextViewText(R.id.tv_title, titles[type])
                // A fraction of 0.4567 is shown as 46%.
                row.setTextViewText(R.id.tv_value, String.format("%.0f%%", value * 100))
                row.setTextColor(R.id.tv_title, widget.textColor)
                row.setTextColor(R.id.tv_value, widget.textColor)
                // With a maximum of 1000, the bar keeps tenths of a percent: 0.4567 fills 456
                // steps.
                row.setProgressBar(R.id.progress, 1000, (value * 1000).toInt(), false)
                views.addView(R.id.list, row)
            }
            WidgetTools.attachClickIntent(context, views, widgetId, emptyList(), listOf(R.id.bg), ProgressWidgetConfigActivity::class.java)
            manager.updateAppWidget(widgetId, views)
        }
    }
}
