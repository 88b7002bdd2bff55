/*
 * Uploads each file as its own octet-stream POST to /oss/upload, with dir passed as a query
 * parameter. A shared AtomicInteger counts down as each request succeeds or fails, and whichever
 * callback brings it to zero calls onFinish.
 */
package com.briverex.ticker.api

import android.content.Context
import com.briverex.ticker.api.oss.OssFile
import com.briverex.ticker.api.result.ResultError
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.util.concurrent.atomic.AtomicInteger

/** Uploads files to the object storage, one request each; every file reports its progress or failure. */
class OssApi private constructor() {

    fun uploadOssFiles(context: Context, files: ArrayList<OssFile>, dir: String, callback: Api.BatchResultsCallback<OssFile>) {
        val left = AtomicInteger(files.size)
        // An empty list finishes at once, since no callback would ever count down.
        if (files.isEmpty()) callback.onFinish()
        files.forEachIndexed { index, ossFile ->
            val request = Request.Builder().url(Api.query("/oss/upload", "dir", dir))
                .post(ossFile.file.asRequestBody("application/octet-stream".toMediaType())).build()
            Api.enqueue(request, String::class.java, object : Api.ResultsCallback<String> {
                override fun onSuccess(list: List<String>) {
                    ossFile.url = list.firstOrNull().orEmpty()
                    // This is the file's 1-based position, not a count of finished files: the
                    // third of five reports 3 of 5 whenever its answer comes, while onFailure gets
                    // the 0-based index.
                    callback.onProgress(index + 1, files.size, ossFile)
                    if (left.decrementAndGet() == 0) callback.onFinish()
                }

                override fun onFailure(error: ResultError) {
                    callback.onFailure(index, error)
                    if (left.decrementAndGet() == 0) callback.onFinish()
                }
            })
        }
    }

    companion object {
        private val instance = OssApi()

        @JvmStatic
        fun getInstance() = instance
    }
}
