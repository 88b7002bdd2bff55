/*
 * Base for the app's widget providers that keeps stored widget records in step with what the
 * launcher reports. When a widget is resized, its min and max sizes are converted, written to its
 * record and saved, and the widget is then redrawn. When widgets are deleted, their records are
 * removed and the moment notification is refreshed under the subclass's name. Incoming broadcasts
 * whose action is one of the next-moment actions are passed to WidgetTools.setNextMoment.
 */
package com.briverex.ticker.widget.base

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.DimensionConverter
import com.briverex.ticker.widget.WidgetTools

/**
 * 控件提供类的基类
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    /**
     * onReceive matches each broadcast's action against these four strings; any other action gets
     * only the default handling.
     */
    val ACTION_NEXT_MOMENT = arrayOf(
        "ACTION_IMAGE_WIDGET_NEXT_MOMENT",
        "ACTION_MINI_WIDGET_NEXT_MOMENT",
        "ACTION_NORMAL_WIDGET_NEXT_MOMENT",
        "ACTION_REAL_TIME_WIDGET_NEXT_MOMENT"
    )

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // A size option missing from the bundle reads as 0 and is converted and stored like any
        // other value.
        val mw = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        val mh = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
        val maxMw = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
        val maxMh = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
        // A widget with no stored record is not saved, but it is still redrawn below.
        WidgetRepository.findByIntId(appWidgetId)?.apply {
            width = DimensionConverter.convert(mw)
            height = DimensionConverter.convert(mh)
            maxWidth = DimensionConverter.convert(maxMw)
            maxHeight = DimensionConverter.convert(maxMh)
            WidgetRepository.save(this)
        }
        WidgetTools.updateWidget(context, appWidgetId, appWidgetManager)
        LogUtils.d("onAppWidgetOptionsChanged,id: $appWidgetId, w-$mw,h-$mh,maxW-$maxMw")
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds?.forEach {
            // Repository ids are Long, so each int widget id is widened before removal.
            WidgetRepository.removeById(it.toLong())
            LogUtils.d("Remove widget,id: $it")
        }
        // Runs once after all removals, even when appWidgetIds is null.
        MomentNotificationManager.update(context, getWidgetName(), MomentNotificationManager.current())
    }

    override fun onReceive(context: Context?, intent: Intent?) { //点击下一个当刻
        super.onReceive(context, intent)
        intent?.action?.apply {
            if (intent.action != null && ACTION_NEXT_MOMENT.contains(intent.action)) {
                WidgetTools.setNextMoment(intent, context!!)
            }
        }
    }

    /**
     * Supplies the name that onDeleted passes when refreshing the notification.
     */
    abstract fun getWidgetName(): String
}
