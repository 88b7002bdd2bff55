/*
 * Registers the mini moment widget with the host and passes every update to [WidgetTools] with the
 * MINI type.
 */
package com.briverex.ticker.widget.mini

import android.appwidget.AppWidgetManager
import android.content.Context
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.widget.WidgetTools
import com.briverex.ticker.widget.base.BaseAppWidgetProvider

/** The mini moment widget (configured by [MiniWidgetConfig]); drawn by [WidgetTools]. */
class MiniWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetName(): String = WidgetType.MINI.name

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // The base provider's update runs first, then the shared drawing path for these ids.
        WidgetTools.addOrUpdateWidget(context, appWidgetManager, appWidgetIds, WidgetType.MINI) {}
    }
}
