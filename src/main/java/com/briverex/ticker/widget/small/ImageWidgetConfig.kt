/*
 * Defines three small moment-widget styles (image, clipboard and calendar), indexed 0 to 2 to
 * match both layoutStyle and the title array. A new widget starts with its background set to the
 * Int.MAX_VALUE marker. Choosing the clipboard or calendar style moves the settings seek bar to
 * 32. On save, each style's values are set: image stores both markers, while the other two styles
 * get a default background and a size of 32 where nothing was set.
 */
package com.briverex.ticker.widget.small

import android.graphics.Color
import android.widget.SeekBar
import com.briverex.ticker.R
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.widget.base.BaseMomentWidgetConfig
import com.briverex.ticker.widget.base.WidgetLayoutStyleConfig

class ImageWidgetConfig : BaseMomentWidgetConfig() {
    /**
     * Uses the same string array as the mini progress config; it must hold at least three names.
     */
    private val title by lazy { resources.getStringArray(R.array.small_widget_styles) }
    /**
     * Offers alignment and background options but no text color or font, matching the save step
     * that drops any font size.
     */
    private val imageStyleConfig by lazy {
        WidgetLayoutStyleConfig(
            layoutPreview = R.drawable.preview_small_widget_image,
            layoutName = title[0],
            layoutStyle = 0,
            supportBgColor = true,
            supportAlpha = true,
            supportAlignment = true,
            supportPressAnim = true,
            supportRole = true,
            supportDrawerAlpha = true,
            supportFontMask = IntRange(20, 100)
        )
    }

    private val clipboardStyleConfig by lazy {
        WidgetLayoutStyleConfig(
            layoutPreview = R.drawable.preview_small_widget_clipboard,
            layoutName = title[1],
            layoutStyle = 1,
            supportColor = true,
            supportFont = true,
            supportAlpha = true,
            supportRole = true,
            supportDrawerAlpha = true,
            supportFontMask = IntRange(20, 100)
        )
    }

    private val calendarStyleConfig by lazy {
        WidgetLayoutStyleConfig(
            layoutPreview = R.drawable.preview_small_widget_calendar,
            layoutName = title[2],
            layoutStyle = 2,
            supportColor = true,
            supportFont = true,
            supportAlpha = true,
            supportRole = true,
            supportDrawerAlpha = true,
            supportFontMask = IntRange(20, 100)
        )
    }

    override fun buildAvailableConfigs(): List<WidgetLayoutStyleConfig> {
        return listOf(
            imageStyleConfig,
            clipboardStyleConfig,
            calendarStyleConfig
        )
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.SMALL
    }

    /**
     * Runs after the base init, so the marker overrides any background the base assigned.
     */
    override fun onInitWidget(widget: Widget) {
        super.onInitWidget(widget)
        widget.bgColor = Int.MAX_VALUE
    }

    override fun onConfigChanged(config: WidgetLayoutStyleConfig) {
        super.onConfigChanged(config)
        // The styles are compared with the instances built lazily and returned by
        // buildAvailableConfigs. Choosing the image style leaves the seek bar where it was.
        when (config) {
            calendarStyleConfig -> {
                binding.layoutSettings.findViewById<SeekBar>(R.id.seekBar).progress = 32
            }
            clipboardStyleConfig -> {
                binding.layoutSettings.findViewById<SeekBar>(R.id.seekBar).progress = 32
            }
        }
    }

    override fun onSaveWidget(widget: Widget) {
        super.onSaveWidget(widget)
        // For style 0, the font size is forced to -1 and the background to Int.MAX_VALUE, whatever
        // was chosen. For example, an image widget saved with size 50 is stored with -1.
        when (widget.layoutStyle) {
            0 -> {
                widget.fontSize = -1
                widget.bgColor = Int.MAX_VALUE
            }
            // A missing background gets this style's default color, and a size of -1 becomes 32,
            // the same value the seek bar was reset to.
            1 -> {
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = Color.parseColor("#FFFFC455")
                }
                if (widget.fontSize == -1) {
                    widget.fontSize = 32
                }
            }
            // The calendar style follows the same fill-in rules as the clipboard style; it differs
            // only in its default color.
            2 -> {
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = Color.parseColor("#FFFF7474")
                }
                if (widget.fontSize == -1) {
                    widget.fontSize = 32
                }
            }
        }
    }
}
