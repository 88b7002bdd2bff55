/*
 * Brings stored data up to the current format on each startup, in three steps. COUNT moments are
 * rewritten as COUNTDOWN on every run. A version number kept through PreferenceDelegate gates a
 * one-time block that seeds labels. For versions below 112, that block also marks all time spans
 * as unsynced. A boolean in the default preferences gates moving dateTime into time. The version
 * and the flag are written only after their step has finished, so a step cut off midway runs again
 * on the next launch.
 */
package com.briverex.ticker.util.boottask

import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.TimeSpanRepository
import org.joda.time.LocalTime
import startup.StartupTask

class DataMigrationTask : StartupTask() {
    override fun run() {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // Reads 0 when nothing is stored. For example, a stored 110 gets both label seeding and
        // the time span reset, 114 gets only the seeding, and 116 gets neither.
        var appVersion: Int by PreferenceDelegate(
                "eiJooLa8gea6",
                0
        )

        // 兼容重构后的类型
        val countMoments = MomentRepository.findByType(MomentType.COUNT)
        // Runs every time, but once the moments are converted, findByType(COUNT) returns an empty
        // list.
        countMoments.forEach {
            it.type = MomentType.COUNTDOWN
            MomentRepository.save(it)
        }

        // 版本号低于 116 时执行一次迁移
        if (appVersion < 116) {
            // a new install stores no version yet: its default labels are seeded here, once
            LabelRepository.seedDefaultLabels(context)
            // 版本号低于 112 时，所有时间段改为未同步
            if (appVersion < 112) {
                TimeSpanRepository.findAll().forEach {
                    it.sync = false
                    TimeSpanRepository.save(it)
                }
            }
            // Assigning through the delegate stores 116, so this block is skipped from then on.
            appVersion = 116
        }

        // 迁移日期到时间
        if (sp.getBoolean("Iefei1je0Aez", true)) {
            // Only moments that have a dateTime and no time are changed. LocalTime keeps the time
            // of day, and clearing dateTime means a later pass would not pick the moment again.
            MomentRepository.findAll()
                    .filter { it.dateTime != null && it.time == null }
                    .forEach {
                        it.time = LocalTime(it.dateTime)
                        it.dateTime = null
                        MomentRepository.save(it)
                    }
            sp.edit { putBoolean("Iefei1je0Aez", false) }
        }
    }
}
