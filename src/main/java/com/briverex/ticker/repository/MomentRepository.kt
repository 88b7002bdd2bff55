/*
 * Reads and writes Moment rows in DBBox.momentBox through ObjectBox queries. Active means both
 * deleteAt and archivedAt are null, and each query that needs it repeats those two conditions.
 * Deleting and archiving are soft: they set a timestamp and needUpdate, and save then enqueues
 * uploads when a user is logged in; markSynced later clears needUpdate. Hard removal takes rows
 * out of the box. deleteByUuid and removeAll remove the moment's time spans first, and clearAll
 * removes all alerts first.
 */
package com.briverex.ticker.repository

import com.briverex.ticker.MyApplication
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.bean.Moment_
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.service.worker.sync.UploadScheduler
import com.briverex.ticker.util.ext.getTargetDateTime
import io.objectbox.android.ObjectBoxLiveData
import org.joda.time.DateTime

object MomentRepository {

    // --- 预过滤辅助函数 ---
    private fun isTargetAfter(now: DateTime, moment: Moment) = moment.getTargetDateTime().compareTo(now) > 0
    private fun isTargetBefore(now: DateTime, moment: Moment) = moment.getTargetDateTime().compareTo(now) < 0

    /** 查找所有需要更新的计时 */
    fun findNeedUpdate() = DBBox.momentBox.query().equal(Moment_.needUpdate, true).build().find()

    /**
     * Newest createAt comes first; findNextMoment and removeDuplicates depend on this order.
     */
    fun findActiveExceptTimeUsage() = DBBox.momentBox.query()
        .isNull(Moment_.deleteAt)
        .isNull(Moment_.archivedAt)
        .notEqual(Moment_.type, MomentType.TIME_USAGE.name)
        .orderDesc(Moment_.createAt)
        .build()
        .find()

    /** 查找需要发送通知的计时 */
    fun findNotificationMoments() = DBBox.momentBox.query()
        .isNull(Moment_.deleteAt)
        .isNull(Moment_.archivedAt)
        .equal(Moment_.showNotification, true)
        .orderDesc(Moment_.updateAt)
        .build()
        .find()

    /**
     * Uses the same active filter and updateAt order as findNotificationMoments, but checks
     * showShortcut instead.
     */
    fun findShortcutMoments()= DBBox.momentBox.query()
        .equal(Moment_.showShortcut, true).isNull(Moment_.deleteAt)
        .isNull(Moment_.archivedAt).orderDesc(Moment_.updateAt).build().find()

    /**
     * Cycles through findActiveExceptTimeUsage order, newest createAt first. The last item wraps to the first:
     * with size 3, index 2 gives (2 + 1) % 3 = 0.
     */
    fun findNextMoment(moment: Moment?): Moment? {
        val eligibleMoments = findActiveExceptTimeUsage()
        if (eligibleMoments.isEmpty()) return null
        return if (moment == null) eligibleMoments[0] else {
            // indexOf uses Moment equality; a moment not in the list gives -1, and (-1 + 1) % size
            // = 0 returns the first item.
            val currentIndex = eligibleMoments.indexOf(moment)
            eligibleMoments[(currentIndex + 1) % eligibleMoments.size]
        }
    }

    /**
     * With updateTime false, the stored updateAt is left as it was. The return value is the id
     * that put gives back.
     */
    fun save(moment: Moment, updateTime: Boolean = true): Long {
        if (updateTime) moment.updateAt = DateTime()
        return DBBox.momentBox.put(moment).also {
            // A change to send: the signed-in user's data goes up to the server.
            if (moment.needUpdate && UserInfoProvider.loggedIn()) UploadScheduler(MyApplication.instance).enqueueUploads()
        }
    }

    /**
     * Like putAll and saveMoments, this writes in one put without stamping updateAt or scheduling
     * an upload.
     */
    fun saveAll(moments: List<Moment>) {
        DBBox.momentBox.put(moments)
    }

    fun remove(moment: Moment) = DBBox.momentBox.remove(moment)

    /**
     * An unknown uuid leaves the box unchanged.
     */
    fun deleteByUuid(uuid: String) {
        val moment = findByUuid(uuid)
        if (moment != null) {
            TimeSpanRepository.removeByMomentId(moment.id) // before the row goes, which unlinks the spans
            remove(moment)
        }
    }

    fun removeAll(moments: List<Moment>) {
        moments.forEach { TimeSpanRepository.removeByMomentId(it.id) }
        DBBox.momentBox.remove(moments)
    }

    /** 清空所有关于计时的数据 */
    fun clearAll() {
        AlertScheduler.removeAll()
        DBBox.momentBox.removeAll()
    }

    /**
     * Only uuids of active moments other than time-usage ones are checked. The duplicate query ignores deleteAt
     * and archivedAt and keeps the first row in result order.
     */
    fun removeDuplicates() {
        val moments = findActiveExceptTimeUsage()
        moments.forEach { moment ->
            val duplicates = DBBox.momentBox.query().equal(Moment_.uuid, moment.uuid).build().find()
            // The check needs at least two rows with this uuid; drop(1) removes all but the first.
            if (duplicates.size > 1) {
                duplicates.drop(1).forEach { duplicate ->
                    DBBox.momentBox.remove(duplicate)
                }
            }
        }
    }

    /** 插入或更新计时 */
    fun putAll(moments: List<Moment>) {
        DBBox.momentBox.put(moments)
    }

    /**
     * save here also bumps updateAt, and because needUpdate is now false no upload is enqueued.
     */
    fun markSynced(uuid: String) {
        findByUuid(uuid)?.let {
            it.needUpdate = false
            save(it)
        }
    }

    /**
     * deleteAt and updateAt share one instant, then save stamps updateAt again with a new
     * DateTime; needUpdate true lets save enqueue an upload.
     */
    fun markDeleted(moment: Moment) {
        val now = DateTime()
        moment.apply {
            deleteAt = now
            updateAt = now
            needUpdate = true
        }
        save(moment)
    }

    fun saveMoments(moments: List<Moment>) {
        DBBox.momentBox.put(moments)
    }

    /**
     * deleteAt is left untouched, and countArchived and findArchived require it to be null, so a
     * deleted moment is not counted as archived.
     */
    fun archive(moment: Moment) {
        moment.archivedAt = DateTime()
        moment.needUpdate = true
        save(moment)
    }

    // --- 统计 ---
    fun countActive(): Long {
        return DBBox.momentBox.query().isNull(Moment_.deleteAt).isNull(Moment_.archivedAt).build().count()
    }

    /**
     * Counts rows that are archived but not deleted.
     */
    fun countArchived(): Long {
        return DBBox.momentBox.query().isNull(Moment_.deleteAt).notNull(Moment_.archivedAt).build().count()
    }

    fun countByType(type: MomentType): Long {
        return DBBox.momentBox.query().isNull(Moment_.deleteAt).isNull(Moment_.archivedAt)
            .equal(Moment_.type, type.name)
            .build()
            .count()
    }

    fun countShortcut(): Long {
        return DBBox.momentBox.query().isNull(Moment_.deleteAt).isNull(Moment_.archivedAt)
            .equal(Moment_.showShortcut, true)
            .build()
            .count()
    }

    fun hasNotification(): Boolean {
        return DBBox.momentBox.query().isNull(Moment_.deleteAt).isNull(Moment_.archivedAt)
            .equal(Moment_.showNotification, true)
            .orderDesc(Moment_.updateAt)
            .build()
            .count() > 0
    }

    // --- 存在性检查 ---
    fun existsById(id: Long): Boolean {
        // Ids below 1 return false at once, since ObjectBox assigns ids starting at 1.
        if (id < 1) return false
        return DBBox.momentBox.query().equal(Moment_.id, id).build().count() > 0
    }

    fun existsByUuid(uuid: String): Boolean {
        return DBBox.momentBox.query().equal(Moment_.uuid, uuid).build().count() > 0
    }

    /**
     * Unlike existsById, this has no guard for small ids; a non-positive id simply matches
     * nothing.
     */
    fun isActiveById(id: Long): Boolean {
        return DBBox.momentBox.query()
            .isNull(Moment_.deleteAt)
            .isNull(Moment_.archivedAt)
            .and()
            .equal(Moment_.id, id)
            .build().count() > 0
    }

    /**
     * True only when the row with this id is of type TIME_USAGE.
     */
    fun existsTimeUsage(id: Long, type: MomentType): Boolean {
        if (id < 1) return false
        return DBBox.momentBox.query().equal(Moment_.id, id)
            .equal(Moment_.type, MomentType.TIME_USAGE.name)
            .build().count() > 0
    }

    // --- 通用查询 ---
    fun findAnniversaryOrBirthday() = DBBox.momentBox.query().`in`(
        Moment_.type,
        arrayOf(MomentType.ANNIVERSARY.name, MomentType.BIRTHDAY.name)
    ).build().find()

    /**
     * Returns active moments of one type, in no set order.
     */
    fun findByType(type: MomentType) = DBBox.momentBox.query()
        .isNull(Moment_.deleteAt)
        .isNull(Moment_.archivedAt)
        .equal(Moment_.type, type.name)
        .build()
        .find()

    /**
     * now is captured once, so every candidate is compared against the same instant; the filter
     * runs on each row that meets the null conditions.
     */
    fun findUpcoming(): List<Moment> {
        val now = DateTime.now()
        return DBBox.momentBox.query()
            .isNull(Moment_.deleteAt)
            .isNull(Moment_.archivedAt)
            .filter { moment -> isTargetAfter(now, moment) }
            .orderDesc(Moment_.createAt)
            .build()
            .find()
    }

    fun findPast(): List<Moment> {
        val now = DateTime.now()
        return DBBox.momentBox.query()
            .isNull(Moment_.deleteAt)
            .isNull(Moment_.archivedAt)
            .filter { moment -> isTargetBefore(now, moment) }
            .orderDesc(Moment_.createAt)
            .build()
            .find()
    }

    /** The first active moment other than the one with [id]. */
    fun findFirstActive(id: Long) = DBBox.momentBox.query()
        .notEqual(Moment_.id, id)
        .isNull(Moment_.deleteAt)
        .isNull(Moment_.archivedAt)
        .build()
        .findFirst()

    /**
     * Returns an active moment with no order set, or null when there is none.
     */
    fun findFirst() = DBBox.momentBox.query()
        .isNull(Moment_.deleteAt)
        .isNull(Moment_.archivedAt)
        .build()
        .findFirst()

    /**
     * Matches moments whose needUpdate is false, deleted and archived ones included.
     */
    fun findNotNeedingUpdate() = DBBox.momentBox.query().equal(Moment_.needUpdate, false).build().find()

    /** The moment with [id], as a list of one (empty once it is gone), told of each change. */
    fun observeById(id: Long): ObjectBoxLiveData<Moment> =
        ObjectBoxLiveData(DBBox.momentBox.query().equal(Moment_.id, id).build())

    /**
     * For a valid id with no row, the box lookup returns null.
     */
    fun findById(id: Long): Moment? {
        if (id < 1) return null
        return DBBox.momentBox[id]
    }

    /**
     * When several rows share a uuid, only the first match is returned.
     */
    fun findByUuid(uuid: String) = DBBox.momentBox.query().equal(Moment_.uuid, uuid).build().findFirst()

    /**
     * Includes deleted and archived rows.
     */
    fun findAll(): MutableList<Moment> = DBBox.momentBox.all

    fun findArchived() = DBBox.momentBox.query()
        .isNull(Moment_.deleteAt)
        .notNull(Moment_.archivedAt)
        .build()
        .find()

    /**
     * Matches any row with deleteAt set, whether or not it is archived.
     */
    fun findDeleted(): MutableList<Moment> =
        DBBox.momentBox.query().notNull(Moment_.deleteAt).build().find()
}
