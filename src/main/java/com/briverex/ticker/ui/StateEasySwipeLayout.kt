package com.briverex.ticker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame of a list card. The cards of this build have no menu behind them to swipe open, so it
 * lays out its content and leaves touches to it.
 */
class StateEasySwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
