/*
 * Offers two mini moment-widget styles, calendar (layoutStyle 0) and pure (layoutStyle 1), and
 * fills in defaults when a widget is saved. A background still holding the Int.MAX_VALUE marker
 * gets a color chosen by style, and a font size of -1 becomes 36. The class is open, so subclasses
 * can reuse or change these hooks.
 */
package com.briverex.ticker.widget.mini

import android.graphics.Color
import com.briverex.ticker.R
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.widget.base.BaseMomentWidgetConfig
import com.briverex.ticker.widget.base.WidgetLayoutStyleConfig

open class MiniWidgetConfig : BaseMomentWidgetConfig() {
    override fun buildAvailableConfigs(): List<WidgetLayoutStyleConfig> {
        // Read on every call rather than cached; the array must hold at least two names, one for
        // each style.
        val title = resources.getStringArray(R.array.mini_widget_styles)
        // Unlike pure, calendar offers no background color or press-animation option, yet on save
        // it still gets a default background.
        val calendar = WidgetLayoutStyleConfig(
            layoutPreview = R.drawable.preview_mini_widget_calendar,
            layoutName = title[0],
            layoutStyle = 0,
            supportColor = true,
            supportFont = true,
            supportAlpha = true,
            supportRole = true,
            supportDrawerAlpha = true,
            supportFontMask = IntRange(18, 56),
        )
        val pure = WidgetLayoutStyleConfig(
            layoutPreview = R.drawable.preview_mini_widget_pure,
            layoutName = title[1],
            layoutStyle = 1,
            supportColor = true,
            supportBgColor = true,
            supportFont = true,
            supportAlpha = true,
            supportPressAnim = true,
            supportRole = true,
            supportDrawerAlpha = true,
            supportFontMask = IntRange(18, 56),
        )
        return listOf(calendar, pure)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.MINI
    }

    override fun onSaveWidget(widget: Widget) {
        super.onSaveWidget(widget)
        // Int.MAX_VALUE marks a background that was never chosen; only such a background is
        // replaced, so a color the user picked is kept. Any layoutStyle other than 0 or 1 leaves
        // bgColor untouched.
        when (widget.layoutStyle) {
            0 -> {
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = Color.parseColor("#FFFF7474")
                }
            }
            1 -> {
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = Color.parseColor("#FF5597FF")
                }
            }
        }
        // -1 marks an unset size; 36 lies inside the 18..56 font range that both styles declare.
        if (widget.fontSize == -1) {
            widget.fontSize = 36
        }
    }
}
