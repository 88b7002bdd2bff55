package com.briverex.ticker.widget.small

/** The small image widget: a small widget configured by [ImageWidgetConfig]. */
class ImageWidgetProvider : SmallWidgetProvider()
