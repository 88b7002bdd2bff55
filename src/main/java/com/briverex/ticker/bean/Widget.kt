/*
 * Persists one home-screen widget's type, layout and appearance settings under the id given in
 * code, with a to-one link to a Moment.
 */
package com.briverex.ticker.bean

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

/** The settings of one home-screen widget; the id is the app-widget id. */
@Entity
class Widget {
    /**
     * Assignable, so ObjectBox keeps the id set in code.
     */
    @Id(assignable = true)
    var id: Long = 0
    /** A [com.briverex.ticker.bean.enumeration.WidgetType] ordinal. */
    var type: Int = 0
    var moment: ToOne<Moment> = ToOne(this, Widget_.moment)
    var layoutStyle: Int = 0
    var bgColor: Int = 0
    /**
     * Starts at 255, while the other numeric settings start at 0.
     */
    var bgAlpha: Int = 255
    var bgCornerRadius: Int = 0
    var blurRadius: Int = 0
    var fontSize: Int = 0
    var textColor: Int = 0
    var width: Int = 0
    var height: Int = 0
    var maxWidth: Int = 0
    var maxHeight: Int = 0

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
