/*
 * Persists one widget's display settings under the id given in code, with a to-one link to a
 * Moment.
 */
package com.briverex.ticker.bean

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

/** The settings of one time-progress widget; the id is the app-widget id. */
@Entity
class ProgressWidget {
    @Id(assignable = true)
    var id: Long = 0
    /** Which progress is shown; 4 = the progress of [moment]. */
    var progressType: Int = 0
    var moment: ToOne<Moment> = ToOne(this, ProgressWidget_.moment)
    var backgroundColor: Int = 0
    var textColor: Int = 0
    /**
     * Starts at 255, while the other appearance values start at 0.
     */
    var backgroundAlpha: Int = 255
    var cornerRadius: Int = 0

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
