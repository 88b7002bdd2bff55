/*
 * Supplies the current screen width divided by height as a Float, recomputed on every invoke call.
 */
package com.briverex.ticker.ui.moment

import com.blankj.utilcode.util.ScreenUtils

/**
 * 屏幕的宽高比例
 */
internal object ScreenRatioSupplier : (() -> Float) {
    private fun computeScreenRatio(): Float {
        return ScreenUtils.getScreenWidth().toFloat() / ScreenUtils.getScreenHeight()
    }

    override fun invoke(): Float {
        return computeScreenRatio()
    }
}
