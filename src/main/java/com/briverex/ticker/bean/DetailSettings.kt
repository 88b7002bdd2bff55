/*
 * Declares an ObjectBox entity whose only stored property is its id.
 */
package com.briverex.ticker.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** Settings of the moment detail screen, kept as one row. */
@Entity
class DetailSettings {
    @Id
    var id: Long = 0
}
