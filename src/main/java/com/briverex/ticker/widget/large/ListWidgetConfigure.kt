/*
 * Configuration activity for list widgets; on creation it hands itself and the LIST widget type to
 * WidgetTools.initWidget.
 */
package com.briverex.ticker.widget.large

import android.app.Activity
import android.os.Bundle

import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.widget.WidgetTools

/**
 * 长列表控件设置页
 */
class ListWidgetConfigure : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WidgetTools.initWidget(this, WidgetType.LIST)
    }
}
