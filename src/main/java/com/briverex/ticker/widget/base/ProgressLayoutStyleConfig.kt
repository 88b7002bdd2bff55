/*
 * Maps the layout flags of a time-progress style to the settings rows the configuration screen
 * offers, with each derived property answering whether one row is shown.
 */
package com.briverex.ticker.widget.base

/**
 * A layout style of a time-progress widget. The medium widget shows the four periods at once ([showProgress]);
 * the mini widget shows one category (a period or a moment) that the user picks.
 */
data class ProgressLayoutStyleConfig(
    val layoutPreview: Int,
    val layoutName: String,
    val layoutStyle: Int,
    // medium
    val showTitle: Boolean = false,
    val showTime: Boolean = false,
    val showProgress: Boolean = false,
    val showTodayTime: Boolean = false,
    val showNextTime: Boolean = false,
    val timeBox: IntRange? = null,
    // mini
    val supportBgColor: Boolean = false,
    val supportAlpha: Boolean = false,
    val supportPressAnim: Boolean = false,
    val supportFontMask: IntRange? = null,
) : BaseLayoutStyleConfig(layoutName, layoutPreview) {

    val timeProgressType get() = !showProgress
    val moment get() = !showProgress
    val backgroundAlpha get() = supportAlpha || showProgress
    val backgroundColor get() = supportBgColor || showProgress
    val textColor get() = showTitle || showTime
    /**
     * The mini range wins over the medium one; with neither set the corner row is hidden, because
     * cornerRadius is true only when a range exists.
     */
    val cornerRadiusRange get() = supportFontMask ?: timeBox
    val cornerRadius get() = cornerRadiusRange != null
}
