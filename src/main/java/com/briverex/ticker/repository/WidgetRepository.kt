/*
 * Query helpers over the ObjectBox box of Widget records, keyed by a Long id and filtered by an
 * Int type through an `in` condition. Count and existence checks run queries without loading
 * entities, while the find methods load them.
 */
package com.briverex.ticker.repository

import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.Widget_
import com.briverex.ticker.db.DBBox

object WidgetRepository {

    fun countAll() = DBBox.widgetBox.count()
    /**
     * Counts widgets whose type equals any value in the array.
     */
    fun countByTypes(types: IntArray): Long {
        return DBBox.widgetBox.query().`in`(Widget_.type, types)
            .build().count()
    }
    fun hasAny() = countAll() > 0

    fun existsById(id: Long): Boolean {
        return DBBox.widgetBox.query().equal(Widget_.id, id).build().count() > 0
    }

    fun findByTypes(types: IntArray): List<Widget> {
        return DBBox.widgetBox.query().`in`(Widget_.type, types).build().find()
    }

    /**
     * Widening Int to Long is lossless, so this returns the same result as findById.
     */
    fun findByIntId(id: Int): Widget? = findById(id.toLong())

    /**
     * Returns null when no widget has this id.
     */
    fun findById(id: Long): Widget? = DBBox.widgetBox.get(id)
    fun findAll(): List<Widget> = DBBox.widgetBox.all
    /**
     * Long ids outside Int range wrap when converted.
     */
    fun findAllIds(): List<Int> = findAll().map { it.id.toInt() }
    /**
     * Returns the id assigned by put; a widget with id 0 is inserted, and any other id overwrites
     * that record.
     */
    fun save(widget: Widget): Long = DBBox.widgetBox.put(widget)

    fun removeById(id: Long) {
        DBBox.widgetBox.remove(id)
    }

    fun remove(widget: Widget) {
        DBBox.widgetBox.remove(widget)
    }

    fun removeAll() {
        DBBox.widgetBox.removeAll()
    }
}
