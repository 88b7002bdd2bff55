/*
 * Wraps DBBox.labelBox in a singleton for counting, querying, inserting and deleting labels. Name
 * lookups use equality queries on Label_.name, and moment lookups check each label's moments in a
 * filter. insertUnique checks existsByName before writing, so seedDefaultLabels adds no second
 * label with the same name when it runs again.
 */
package com.briverex.ticker.repository

import android.content.Context
import com.briverex.ticker.R
import com.briverex.ticker.bean.Label
import com.briverex.ticker.bean.Label_
import com.briverex.ticker.db.DBBox

object LabelRepository {
    private fun hasMoment(id: Long, label: Label): Boolean {
        // Gathers the ids of the label's linked moments and checks whether momentId is among them,
        // so cost grows with the number of moments.
        return label.moments.map { it.id }.contains(id)
    }

    fun countLabels(): Long {
        return DBBox.labelBox.count()
    }

    fun seedDefaultLabels(context: Context) {
        val study = Label().apply { name = context.getString(R.string.tag_study) }
        val work = Label().apply { name = context.getString(R.string.tag_work) }
        val holiday = Label().apply { name = context.getString(R.string.tag_holiday) }
        insertUnique(study)
        insertUnique(work)
        insertUnique(holiday)
    }

    fun existsById(id: Long?): Boolean {
        return DBBox.labelBox.query()
            .equal(Label_.id, id!!)
            .build()
            .count() > 0
    }

    fun existsByName(name: String?): Boolean {
        return DBBox.labelBox.query()
            .equal(Label_.name, name)
            .build()
            .count() > 0
    }

    fun findAll(): MutableList<Label> {
        return DBBox.labelBox.query().build().find()
    }

    fun findByMomentId(momentId: Long): List<Label> {
        return DBBox.labelBox.query()
            .filter { hasMoment(momentId, it) }
            .build().find()
    }

    fun findByName(name: String?): Label? {
        return DBBox.labelBox.query()
            .equal(Label_.name, name)
            .build().findFirst()
    }

    fun findById(id: Long): Label? {
        return DBBox.labelBox.get(id)
    }

    // Returns -1 when a label with the same name already exists
    fun insertUnique(label: Label): Long {
        // A label whose name is already stored yields -1 and nothing is written; otherwise the id
        // returned by put is passed back.
        return if (existsByName(label.name))
            -1
        else
            DBBox.labelBox.put(label)
    }

    fun deleteById(id: Long) {
        DBBox.labelBox.remove(id)
    }

    fun deleteLabel(label: Label) {
        DBBox.labelBox.remove(label)
    }

    fun deleteAll() {
        DBBox.labelBox.removeAll()
    }

    fun insert(label: Label): Long {
        // Unlike insertUnique, this writes without checking the name, so duplicate names can be
        // stored.
        return DBBox.labelBox.put(label)
    }
}
