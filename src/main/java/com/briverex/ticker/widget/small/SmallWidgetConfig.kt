/*
 * Defines the small widget's four layout styles and fixes up widget fields for each style when it
 * is saved. Each style is a lazily built WidgetLayoutStyleConfig whose title comes from the string
 * array at the same index as its style number, 0 to 3. The base class gets the four configs from
 * buildAvailableConfigs. onInitWidget marks the background as unset with Int.MAX_VALUE.
 * onSaveWidget then replaces that marker, and a font size of -1, with defaults for the chosen
 * style.
 */
package com.briverex.ticker.widget.small

import android.graphics.Color
import android.widget.SeekBar
import com.briverex.ticker.R
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.widget.base.BaseMomentWidgetConfig
import com.briverex.ticker.widget.base.WidgetLayoutStyleConfig

class SmallWidgetConfig : BaseMomentWidgetConfig() {
    // 图片便签
    private val imageStyleConfig by lazy {
        WidgetLayoutStyleConfig(
            R.drawable.preview_small_widget_image,
            title[0],
            0,
            isShowBgColor = true,

            isShowTopSentence = true,
            isShowTopBottomLine = true,
            isShowContent = true,
            isShowBottomSlogan = true,

            isShowStampImg = true,
            defaultFontSize = 20..100
        )

    }

    // 剪贴板便签
    private val clipboardStyleConfig by lazy {
        WidgetLayoutStyleConfig(
            R.drawable.preview_small_widget_clipboard,
            title[1],
            1,
            isShowImg = true,
            isShowClipboardImg = true,

            isShowTopSentence = true,

            isShowBottomSlogan = true,
            isShowStampImg = true,
            defaultFontSize = 20..100
        )

    }

    // 日历便签
    private val calendarStyleConfig by lazy {
        WidgetLayoutStyleConfig(
            R.drawable.preview_small_widget_calendar,
            title[2],
            2,
            isShowImg = true,
            isShowClipboardImg = true,

            isShowTopSentence = true,

            isShowBottomSlogan = true,
            isShowStampImg = true,
            defaultFontSize = 20..100
        )

    }

    // 节日便签
    private val holidayStyleConfig by lazy {
        WidgetLayoutStyleConfig(
            R.drawable.preview_small_widget_holiday,
            title[3],
            3,
            isShowImg = false,
            isShowBgColor = true,
            isShowClipboardImg = true,

            isShowTopSentence = true,

            isShowContent = true,
            isShowBottomSlogan = true,
            isShowStampImg = false,
        )
    }

    /**
     * The array must hold at least four entries, because the style configs read indexes 0 to 3
     * from it.
     */
    private val title by lazy {
        resources.getStringArray(R.array.small_widget_styles)
    }

    override fun buildAvailableConfigs() = listOf(
        imageStyleConfig,
        clipboardStyleConfig,
        calendarStyleConfig,
        holidayStyleConfig
    )

    override fun getWidgetType() = WidgetType.SMALL


    /**
     * For styles 1 and 2, the seek bar is moved to 32, which is the same font size onSaveWidget
     * gives those styles when none is set.
     */
    override fun onConfigChanged(config: WidgetLayoutStyleConfig) {
        super.onConfigChanged(config)

        if (config == calendarStyleConfig) {
            binding.layoutSettings.findViewById<SeekBar>(R.id.seekBar).progress = 32
        } else if (config == clipboardStyleConfig) {
            binding.layoutSettings.findViewById<SeekBar>(R.id.seekBar).progress = 32
        }
    }

    override fun onInitWidget(widget: Widget) {
        super.onInitWidget(widget)
        // Int.MAX_VALUE acts as the "no background chosen" marker that onSaveWidget checks for.
        widget.bgColor = Int.MAX_VALUE
    }

    override fun onSaveWidget(widget: Widget) {
        super.onSaveWidget(widget)
        // layoutStyle is matched against the style number given to each config; any other value
        // leaves the widget as the base class saved it.
        when (widget.layoutStyle) {
            0 -> {
                // Style 0 always resets both fields to their markers, whatever the user picked.
                widget.fontSize = -1
                widget.bgColor = Int.MAX_VALUE

            }

            1 -> {
                // Defaults are filled only while the markers remain, so a colour or size the user
                // chose is kept.
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = Color.parseColor("#FFFFC455")
                }
                if (widget.fontSize == -1) {
                    widget.fontSize = 32
                }
            }

            2 -> {
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = Color.parseColor("#FFFF7474")
                }
                if (widget.fontSize == -1) {
                    widget.fontSize = 32
                }
            }

            3 -> {
                // Text colour and alpha change only when the background was unset, and the font
                // size is never touched here, so it can stay -1.
                if (widget.bgColor == Int.MAX_VALUE) {
                    widget.bgColor = Color.BLACK
                    widget.textColor = Color.WHITE
                    widget.bgAlpha = 0x7f
                }
            }

        }
    }
}
