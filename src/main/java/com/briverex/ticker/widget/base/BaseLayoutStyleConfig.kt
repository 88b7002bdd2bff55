package com.briverex.ticker.widget.base

import androidx.annotation.DrawableRes

/** One layout style a widget offers: its name and preview, as the style list shows them. */
abstract class BaseLayoutStyleConfig(val title: String, @DrawableRes val previewImage: Int)
