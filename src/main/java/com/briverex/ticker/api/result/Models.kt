package com.briverex.ticker.api.result

import com.briverex.ticker.api.result.enums.MediaType
import com.briverex.ticker.api.result.enums.MomentType
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import java.util.Calendar

/** A signed-in account; token is the session the server gave it. */
class User(val id: Long = 0, val phone: String? = null, val token: String? = null, val needSetPassword: Boolean? = null)

class Premium(var billService: String = "", val expireAt: DateTime = DateTime(0))

class AppVersion(val versionCode: String = "0", val versionName: String = "", val fileUrl: String = "", val updateLog: String = "")

class Media(val type: MediaType = MediaType.PICTURE, val url: String = "", val coverUrl: String? = null) {
    /** Percent of the file downloaded so far; -1 while no download runs. */
    var downloadProgress: Int = -1
}

class WebMoment {
    var id: Long = 0
    var name: String? = null
    var note: String? = null
    var image: String? = null
    var uuid: String? = null
    var sourceUuid: String? = null
    var solarDate: LocalDate? = null
    var sourceSolarDate: LocalDate? = null
    var time: LocalTime? = null
    var periodType: Number = 0
    var dateType: Int = 0
    var startDate: LocalDate? = null
    var type: MomentType? = null
    var createAt: DateTime? = null
    var updateAt: DateTime? = null
    var deleteAt: DateTime? = null
    var pauseAt: DateTime? = null
}

class WebMomentAlert {
    var content: String? = null
    var duration: Duration? = null
    var momentUuid: String? = null
}

class WebTimeSpan {
    var uuid: String? = null
    var momentUuid: String? = null
    var duration: Duration? = null
    var startAt: Calendar? = null
    var finishAt: Calendar? = null
    var deleteAt: DateTime? = null
}
