/*
 * Passes updates of the small note widget, and of its open subclass [ImageWidgetProvider], to
 * [WidgetTools] with the SMALL type.
 */
package com.briverex.ticker.widget.small

import android.appwidget.AppWidgetManager
import android.content.Context
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.widget.WidgetTools
import com.briverex.ticker.widget.base.BaseAppWidgetProvider

/** The small note widget (configured by [SmallWidgetConfig]); drawn by [WidgetTools]. */
open class SmallWidgetProvider : BaseAppWidgetProvider() {
    /**
     * Subclasses inherit this name, so the image widget also reports SMALL.
     */
    override fun getWidgetName(): String = WidgetType.SMALL.name

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        WidgetTools.addOrUpdateWidget(context, appWidgetManager, appWidgetIds, WidgetType.SMALL) {}
    }
}
