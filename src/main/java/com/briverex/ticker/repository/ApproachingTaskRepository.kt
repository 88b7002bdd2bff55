/*
 * Wraps the approaching-task box with lookups by id, for all rows or for rows whose ignore flag is
 * set, plus insert and delete calls.
 */
package com.briverex.ticker.repository

import com.briverex.ticker.bean.ApproachingTask
import com.briverex.ticker.bean.ApproachingTask_
import com.briverex.ticker.db.DBBox

object ApproachingTaskRepository {


    fun exists(id: Long): Boolean {
        // Returns false for an id with no stored task, because get yields null in that case.
        return findById(id) != null
    }

    fun findById(id: Long): ApproachingTask? {
        return DBBox.approachingTaskBox.get(id)
    }

    fun findAll(): List<ApproachingTask> {
        return DBBox.approachingTaskBox
            .query()
            .build()
            .find()
    }
    fun findIgnored(): List<ApproachingTask> {
        return DBBox.approachingTaskBox
            .query()
            .equal(
                ApproachingTask_.ignore, true,
            ).build()
            .find()
    }


    fun insert(task: ApproachingTask) : Long {
        // Returns the assigned id. A task that already has an id is updated in place.
        return DBBox.approachingTaskBox.put(task)
    }

    fun deleteById(id: Long) {
        DBBox.approachingTaskBox.remove(id)
    }

    fun delete(task: ApproachingTask) {
        DBBox.approachingTaskBox.remove(task)
    }

    fun removeAll() {
        DBBox.approachingTaskBox.removeAll()
    }
}
