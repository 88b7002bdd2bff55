/*
 * Shares moments and fetches shared ones through one path, /moments/share. A POST carries the
 * moments as JSON and expects String results. A GET carries the number as a query parameter and
 * expects WebMoment results, since OkHttp sends a GET when no method is set. Both hand the
 * request, the element class and the callback to Api.enqueue.
 */
package com.briverex.ticker.api

import android.content.Context
import com.briverex.ticker.api.result.WebMoment
import okhttp3.Request

/** Moments shared under a number that another user types in to import them. */
class MomentApi private constructor() {

    fun shareMoments(context: Context, moments: List<WebMoment>, callback: Api.ResultsCallback<String>) =
        Api.enqueue(Request.Builder().url(Api.url("/moments/share")).post(Api.json(moments)).build(), String::class.java, callback)

    fun getShareMoments(context: Context, number: String, callback: Api.ResultsCallback<WebMoment>) =
        Api.enqueue(Request.Builder().url(Api.query("/moments/share", "number", number)).build(), WebMoment::class.java, callback)

    companion object {
        private val instance = MomentApi()

        @JvmStatic
        fun getInstance() = instance
    }
}
