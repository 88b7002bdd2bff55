/*
 * Keeps the detail settings in the database box and hands callers a record to read and save back.
 */
package com.briverex.ticker.db.repository

import com.briverex.ticker.bean.DetailSettings
import com.briverex.ticker.db.DBBox

object DetailSettingsRepository {

    val box = DBBox.detailSettingsBox


    /**
     * When the box is empty, a new default instance is saved first, so the result is always a
     * stored record.
     */
    fun findFirst(): DetailSettings {
        return box.all.run {
            if (isEmpty()) {
                DetailSettings().also {
                    box.put(it)
                }
            } else {
                first()
            }
        }
    }

    fun put(settings: DetailSettings) {
        box.put(settings)
    }
}
