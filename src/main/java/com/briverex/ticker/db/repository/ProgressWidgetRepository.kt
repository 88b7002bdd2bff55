/*
 * Reads, stores and deletes a progress widget's record, using the app-widget id directly as its
 * ObjectBox id; get returns null when nothing is stored.
 */
package com.briverex.ticker.db.repository

import com.briverex.ticker.bean.ProgressWidget
import com.briverex.ticker.db.DBBox

object ProgressWidgetRepository {
    fun get(widgetId: Int): ProgressWidget? = DBBox.progressWidgetBox.get(widgetId.toLong())

    fun put(widget: ProgressWidget) {
        DBBox.progressWidgetBox.put(widget)
    }

    fun remove(widgetId: Int) {
        DBBox.progressWidgetBox.remove(widgetId.toLong())
    }
}
