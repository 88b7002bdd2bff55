/*
 * Takes per-file results from a batch image upload and applies them to moments. On success it
 * stores the uploaded URL on the moment with the matching uuid, flags it for update and saves it.
 * Success and failure both count down the shared latch, which the caller sizes to the file count
 * and waits on.
 */
package com.briverex.ticker.service.worker.sync

import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.oss.OssFile
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.repository.MomentRepository
import java.util.concurrent.CountDownLatch

class ImageUploadCallback(
    private val files: ArrayList<OssFile>,
    private val latch: CountDownLatch
) : Api.BatchResultsCallback<OssFile> {
    override fun onProgress(current: Int, total: Int, ossFile: OssFile) {
        val moment = MomentRepository.findByUuid(ossFile.uuid)!!
        moment.image = ossFile.url
        moment.needUpdate = true // the new address goes to the server with the moment
        MomentRepository.save(moment)
        LogUtils.d("执行上传图片任务，当前:${current} 总共:${total}")
        // Both result paths count down once, so the waiting worker wakes only after every file has
        // reported.
        latch.countDown()
    }

    override fun onFailure(current: Int, error: ResultError) {
        // The failed file is looked up as files[current], so current is treated as an index into
        // the list given to the constructor.
        LogUtils.e("执行上传图片任务出错，当前:${current} 错误信息:${error.message}\n 文件:${files[current].file.absoluteFile}")
        latch.countDown()
    }

    override fun onFinish() {
        LogUtils.d("上传图片任务结束")
    }
}
