/*
 * Builds an unsent OkHttp POST of the given alerts, encoded by Api.json, to URL_ALERT; getInstance
 * returns the one shared instance.
 */
package com.briverex.ticker.api

import com.briverex.ticker.api.result.WebMomentAlert
import okhttp3.Request

/** The signed-in user's alerts on the server, read with GET URL_ALERT. */
class MomentAlertApi private constructor() {

    fun updateAlerts(alerts: List<WebMomentAlert>): Request =
        Request.Builder().url(URL_ALERT).post(Api.json(alerts)).build()

    companion object {
        private val instance = MomentAlertApi()

        // A getter, so Api.url runs on every read.
        val URL_ALERT: String
            get() = Api.url("/sync/alerts")

        @JvmStatic
        fun getInstance() = instance
    }
}
