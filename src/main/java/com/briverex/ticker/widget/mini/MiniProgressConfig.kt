/*
 * Defines the only layout style offered for a mini progress widget, and saves a configured widget.
 * On save it runs the base save, stores the widget in the repository, refreshes that widget on the
 * home screen, and then records an analytics event. The three overrides supply the style list, the
 * widget type and the save steps to BaseProgressWidgetConfig.
 */
package com.briverex.ticker.widget.mini

import com.blankj.utilcode.util.Utils
import com.briverex.ticker.R
import com.briverex.ticker.bean.ProgressWidget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.db.repository.ProgressWidgetRepository
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.widget.TimeProgressMiniWidgetProvider
import com.briverex.ticker.widget.base.BaseProgressWidgetConfig
import com.briverex.ticker.widget.base.ProgressLayoutStyleConfig

class MiniProgressConfig : BaseProgressWidgetConfig() {
    /**
     * Loaded lazily, so resources are first read when a style is built, not when the object is
     * created; the array needs at least one entry.
     */
    private val title by lazy { resources.getStringArray(R.array.small_widget_styles) }
    private val mini by lazy {
        ProgressLayoutStyleConfig(
            layoutPreview = R.drawable.preview_small_widget_image,
            layoutName = title[0],
            layoutStyle = 0,
            supportBgColor = true,
            supportAlpha = true,
            supportPressAnim = true,
            supportFontMask = IntRange(0, 40)
        )
    }

    override fun buildAvailableConfigs(): List<ProgressLayoutStyleConfig> {
        return listOf(mini)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.MINI
    }

    /**
     * Order matters: the widget is stored before the provider refreshes it, so the refresh can
     * find it; the id is narrowed with toInt for that call.
     */
    override fun onSaveWidget(widget: ProgressWidget) {
        super.onSaveWidget(widget)
        ProgressWidgetRepository.put(widget)
        TimeProgressMiniWidgetProvider.update(Utils.getApp(), widget.id.toInt())
        MomentNotificationManager.reportEvent(
            this,
            "TIME_PROGRESS_MINI",
            extraMap = hashMapOf("category" to widget.progressType.toString())
        )
    }
}
