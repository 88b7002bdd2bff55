/*
 * Draws the list widget by rebuilding its whole view tree on every update. It shows one row per
 * active moment, up to a limit, with the moment's name and countdown. A sort button sends an
 * action to [AppService], and a tap on the background opens the configuration screen. onUpdate
 * passes the ids to [WidgetTools] with the LIST type.
 */
package com.briverex.ticker.widget.large

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.briverex.ticker.R
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.service.AppService
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.widget.WidgetTools
import com.briverex.ticker.widget.base.BaseAppWidgetProvider

/** The list widget: the active moments with their countdowns, and a button that switches the order. */
class ListWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetName(): String = WidgetType.LIST.name

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        WidgetTools.addOrUpdateWidget(context, appWidgetManager, appWidgetIds, WidgetType.LIST) {}
    }

    companion object {
        /** Rows beyond this are left out: a widget shows no more without a scrolling collection. */
        private const val MAX_ROWS = 8

        fun update(context: Context, widget: Widget, manager: AppWidgetManager) {
            val id = widget.id.toInt()
            val views = RemoteViews(context.packageName, R.layout.widget_list)
            // Clearing the container first keeps a redraw from appending a second set of rows.
            views.removeAllViews(R.id.list)
            // The order comes from WidgetTools.listMoments, so the sort action changes which
            // moments fall inside the limit.
            for (moment in WidgetTools.listMoments().take(MAX_ROWS)) {
                val row = RemoteViews(context.packageName, R.layout.widget_list_item)
                row.setTextViewText(R.id.tv_title, moment.name)
                row.setTextViewText(R.id.tv_days,
                    CountdownFormatter(context).setMoment(moment).setFlexibleBuild(true).buildSpannable())
                views.addView(R.id.list, row)
            }
            // AppService matches this action string to switch the list order.
            val sort = Intent(context, AppService::class.java).setAction("ACTION_LIST_WIDGET_SORT_CLICK")
            views.setOnClickPendingIntent(R.id.btn_sort, PendingIntentHelper.getService(context, id, sort, PendingIntent.FLAG_UPDATE_CURRENT))
            WidgetTools.attachClickIntent(context, views, id, emptyList(), listOf(R.id.bg), ListWidgetConfigure::class.java)
            // Replaces the widget's whole view, so every part set above must be set again on each
            // call.
            manager.updateAppWidget(id, views)
        }
    }
}
