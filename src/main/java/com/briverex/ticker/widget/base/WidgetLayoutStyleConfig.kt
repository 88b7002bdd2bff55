/*
 * Turns the three groups of layout flags into one set of questions the configuration screen asks,
 * with one derived property per settings row. Each property ORs the flags of every group that can
 * offer that row, so a style needs to set only its own group.
 */
package com.briverex.ticker.widget.base

/**
 * A layout style of a moment widget and the settings rows it offers. The banner, the mini/image and the small
 * configurations name their options differently (three groups below); each row is shown when any group asks for it.
 */
data class WidgetLayoutStyleConfig(
    val layoutPreview: Int,
    val layoutName: String,
    val layoutStyle: Int,
    // banner
    val showTitleColor: Boolean = false,
    val showDateColor: Boolean = false,
    val showDaysColor: Boolean = false,
    val showMomentBgColor: Boolean = false,
    val showBlurRadius: Boolean = false,
    val showTextSizeFactor: Boolean = false,
    val showDateSwitch: Boolean = false,
    val showSeekBars: Boolean = false,
    val momentSizeRange: IntRange? = null,
    // mini and image
    val supportColor: Boolean = false,
    val supportBgColor: Boolean = false,
    val supportFont: Boolean = false,
    val supportAlpha: Boolean = false,
    val supportAlignment: Boolean = false,
    val supportPressAnim: Boolean = false,
    val supportRole: Boolean = false,
    val supportDrawerAlpha: Boolean = false,
    val supportFontMask: IntRange? = null,
    // small
    val isShowBgColor: Boolean = false,
    val isShowImg: Boolean = false,
    val isShowClipboardImg: Boolean = false,
    val isShowTopSentence: Boolean = false,
    val isShowTopBottomLine: Boolean = false,
    val isShowContent: Boolean = false,
    val isShowBottomSlogan: Boolean = false,
    val isShowStampImg: Boolean = false,
    val defaultFontSize: IntRange? = null,
) : BaseLayoutStyleConfig(layoutName, layoutPreview) {

    /**
     * defaultFontSize asks for the font row just by being non-null.
     */
    val fontSize get() = showTextSizeFactor || supportFont || defaultFontSize != null
    /**
     * The first non-null range wins, in the order banner, mini, small; for example, a small style
     * with defaultFontSize 10..30 and no other range gets 10..30, and a style with no range gets
     * the single value 0..0.
     */
    val fontSizeRange get() = momentSizeRange ?: supportFontMask ?: defaultFontSize ?: 0..0
    /** Every moment widget shows one moment, chosen here. */
    val moment get() = true
    val backgroundAlpha get() = showMomentBgColor || supportAlpha || isShowBgColor
    val backgroundColor get() = showMomentBgColor || supportBgColor || isShowBgColor
    val textColor get() = showTitleColor || showDateColor || showDaysColor || supportColor || isShowContent
    val backgroundBlur get() = showBlurRadius
    /**
     * The corner row follows the background flags, plus supportDrawerAlpha from the mini group.
     */
    val cornerRadius get() = showMomentBgColor || supportDrawerAlpha || isShowBgColor
    /** No widget stores a background height. */
    val backgroundHeight get() = false
}
