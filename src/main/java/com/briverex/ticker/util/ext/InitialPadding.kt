package com.briverex.ticker.util.ext

/** A view's padding before any window insets were added to it. */
data class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)
