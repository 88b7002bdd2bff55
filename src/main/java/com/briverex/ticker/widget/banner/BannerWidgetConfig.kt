/*
 * Configuration screen for the banner widget. It offers two layout styles, pure color (id 0) and
 * picture (id 1), and each carries flags for the editor controls it shows. Before the record is
 * handled by the rest of the flow, unset defaults are filled in on save.
 */
package com.briverex.ticker.widget.banner

import androidx.core.content.ContextCompat

import com.briverex.ticker.R
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.widget.base.BaseMomentWidgetConfig
import com.briverex.ticker.widget.base.WidgetLayoutStyleConfig

open class BannerWidgetConfig : BaseMomentWidgetConfig() {
    override fun getWidgetType(): WidgetType = WidgetType.BANNER

    override fun buildAvailableConfigs(): List<WidgetLayoutStyleConfig> {
        // Both names are read by index, so the array needs at least two entries; the third
        // argument is the style id that the provider later matches against layoutStyle.
        val names = resources.getStringArray(R.array.banner_widget_styles)
        return listOf(
            WidgetLayoutStyleConfig(
                R.drawable.preview_widget_banner_pure_color,
                names[0],
                0,
                showTitleColor = true,
                showDateColor = true,
                showDaysColor = true,
                showMomentBgColor = true,
                showBlurRadius = true,
                showTextSizeFactor = true,
                showDateSwitch = true,
                momentSizeRange = 14..56
            ),
            WidgetLayoutStyleConfig(
                R.drawable.preview_widget_banner_picture,
                names[1],
                1,
                showDateColor = true,
                showMomentBgColor = true,
                showSeekBars = true,
                showBlurRadius = true,
                showTextSizeFactor = false,
                showDateSwitch = true
            )
        )
    }

    /**
     * Int.MAX_VALUE marks an unset color and becomes half-transparent, but only for style 0. A
     * fontSize of -1 becomes 36 for either style, and both run after the base save logic.
     */
    override fun onSaveWidget(widget: Widget) {
        super.onSaveWidget(widget)
        when (widget.layoutStyle) {
            0 -> {
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = ContextCompat.getColor(this, R.color.half_transparent)
                }
            }
        }
        if (widget.fontSize == -1) {
            widget.fontSize = 36
        }
    }
}
