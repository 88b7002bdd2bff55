/*
 * Uploads the local images of the moments returned by findActiveExceptTimeUsage, but only while
 * the user is unlocked. Existing files are gathered into one batch under "moment", and
 * ImageUploadCallback writes each uploaded URL back onto its moment. The worker thread then waits
 * on a latch until every file has reported, and it returns success in every case.
 */
package com.briverex.ticker.service.worker.sync

import android.content.Context
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.api.OssApi
import com.briverex.ticker.api.oss.OssFile
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.service.worker.BaseWorker
import com.briverex.ticker.util.ImageFiles
import java.io.File
import java.util.concurrent.CountDownLatch

class UploadImageWorker(val context: Context, workerParameters: WorkerParameters) :
    BaseWorker(context, workerParameters) {

    override fun doWork(): Result {
        if (!UserInfoProvider.isUnlocked()) {
            return Result.success()
        }

        val moments = MomentRepository.findActiveExceptTimeUsage()
        val ossFiles = ArrayList<OssFile>()
        moments.forEach { moment ->
            var file = ImageFiles.resolveFile(moment.image)
            // If the image cannot be resolved, the stored value is used directly as a file path,
            // and a moment with no image is skipped.
            if (file == null) {
                file = File(moment.image ?: return@forEach)
            }
            // Missing files are left out, so the latch counts only files that are actually
            // uploaded.
            if (file.exists()) {
                val ossFile = OssFile().apply {
                    this.file = file
                    this.uuid = moment.uuid
                }
                ossFiles.add(ossFile)
            }
        }
        if (ossFiles.isEmpty()) {
            return Result.success()
        }
        // The latch is sized to the batch because the callback counts down once per file.
        val latch = CountDownLatch(ossFiles.size)
        LogUtils.d("执行上传图片任务，数量：${ossFiles.size}")
        OssApi.getInstance().uploadOssFiles(
            context,
            ossFiles,
            "moment",
            ImageUploadCallback(ossFiles, latch)
        )
        // Block until every file has reported success or failure
        try {
            latch.await()
        } catch (e: InterruptedException) {
            // An interruption or any other error ends the wait, and the worker still reports
            // success.
            e.printStackTrace()
        } catch (e: Throwable) {
        }
        return Result.success()
    }
}
