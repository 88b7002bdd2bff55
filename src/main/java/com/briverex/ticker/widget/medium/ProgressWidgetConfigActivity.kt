/*
 * Configuration screen for medium progress widgets, offering one layout style built from the
 * small-widget preview and the first small-widget style title. On save, the base class handles the
 * widget first, then unset colours and alpha get defaults. Only after that is the widget stored
 * and ProgressWidgetProvider.updateAll called.
 */
package com.briverex.ticker.widget.medium

import android.graphics.Color

import com.blankj.utilcode.util.Utils
import com.briverex.ticker.R
import com.briverex.ticker.bean.ProgressWidget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.db.repository.ProgressWidgetRepository
import com.briverex.ticker.widget.base.BaseProgressWidgetConfig
import com.briverex.ticker.widget.base.ProgressLayoutStyleConfig

class ProgressWidgetConfigActivity : BaseProgressWidgetConfig() {

    /**
     * Lazy because an activity's resources cannot be read before it is attached; titles[0] needs
     * the array to be non-empty.
     */
    private val titles by lazy {
        resources.getStringArray(R.array.small_widget_styles)
    }

    private val mediumStyle by lazy {
        ProgressLayoutStyleConfig(
            R.drawable.preview_small_widget_image,//小控件样式
            titles[0], 0,
            showTitle = true,
            showTime = true,
            showProgress = true,
            showTodayTime = true,
            showNextTime = true,
            timeBox = 0..20
        )
    }

    override fun buildAvailableConfigs(): List<ProgressLayoutStyleConfig> {
        return listOf(mediumStyle)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.MEDIUM
    }

    override fun onInitWidget(widget: ProgressWidget) {
        super.onInitWidget(widget)
    }

    override fun onSaveWidget(widget: ProgressWidget) {
        super.onSaveWidget(widget)
        // 0 and Int.MAX_VALUE mark an unset background, e.g. backgroundColor 0 becomes black with
        // white text, replacing any chosen text colour.
        if (widget.backgroundColor == 0 || widget.backgroundColor == Int.MAX_VALUE) {
            widget.textColor = Color.WHITE
            widget.backgroundColor = Color.BLACK
        }
        // -1 marks an unset alpha, which defaults to 127; every other value, including 0, is kept.
        if (widget.backgroundAlpha == -1) {
            widget.backgroundAlpha = 127
        }
        // An unset text colour becomes white, as with the default background; the chosen
        // background is kept.
        if (widget.textColor == 0 || widget.textColor == Int.MAX_VALUE) {
            widget.textColor = Color.WHITE
        }
        // The provider is given the application context rather than this activity.
        ProgressWidgetRepository.put(widget)
        ProgressWidgetProvider.updateAll(Utils.getApp())
    }
}
