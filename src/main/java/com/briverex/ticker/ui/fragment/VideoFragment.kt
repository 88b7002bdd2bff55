/*
 * Downloads a server video into app storage and makes it a moment's background. use starts one
 * coroutine per list position and keeps it in downloads, so a second tap on a running item is
 * ignored and cancel can stop it. download runs on the IO dispatcher, writes to a ".part" file and
 * posts each change of percent to the item on the main thread. Afterwards the item's progress is
 * reset, and only on success is the moment saved with the new path.
 */
package com.briverex.ticker.ui.fragment

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.result.Media
import com.briverex.ticker.api.result.enums.MediaType
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File

/**
 * The videos the server offers as backgrounds; a tap downloads one (its progress on the item, the close mark stops
 * it) and makes it the moment's background video.
 */
class VideoFragment : PictureFragment() {

    override val type = MediaType.VIDEO

    /**
     * Download jobs keyed by adapter position. A new tap replaces an entry once its job is no
     * longer active, and cancel removes it.
     */
    private val downloads = HashMap<Int, Job>()

    override fun use(moment: Moment, media: Media, position: Int) {
        // A tap while that position's job is still running does nothing, so one item never
        // downloads twice at once.
        if (downloads[position]?.isActive == true) return
        // The local name is the URL's last path segment, so ".../a/b.mp4" becomes "videos/b.mp4"
        // under filesDir. Two URLs ending in the same segment share one file.
        val file = File(requireContext().filesDir, "videos/" + media.url.substringAfterLast('/'))
        downloads[position] = viewLifecycleOwner.lifecycleScope.launch {
            val done = withContext(Dispatchers.IO) { download(media, file, position) }
            // -1 takes the progress off the item whether the download finished, failed or was
            // stopped.
            media.downloadProgress = -1
            adapter.notifyItemChanged(position)
            if (done) {
                moment.bgVideoPath = file.absolutePath
                moment.needUpdate = true
                MomentRepository.save(moment)
                Toast.makeText(requireContext(), R.string.background_set, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun cancel(position: Int) {
        downloads.remove(position)?.cancel()
        adapter.getItem(position).downloadProgress = -1
        adapter.notifyItemChanged(position)
    }

    /** Writes the video to [file], showing the percent done; false when it failed or was stopped. */
    private suspend fun download(media: Media, file: File, position: Int): Boolean = runCatching {
        Api.okHttpClient.newCall(Request.Builder().url(media.url).build()).execute().use { response ->
            val body = response.body ?: return false
            if (!response.isSuccessful) return false
            file.parentFile?.mkdirs()
            val part = File(file.path + ".part")
            val total = body.contentLength()
            var read = 0L
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Checked before each read, so cancel ends the loop within one 64 KB
                        // chunk.
                        if (!kotlin.coroutines.coroutineContext.isActive) return false
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        read += n
                        // With an unknown length (contentLength -1) the percent stays 0. With a
                        // known length, 3 MB read of 12 MB gives 25.
                        val percent = if (total > 0) (read * 100 / total).toInt() else 0
                        // Only a change of whole percent goes to the main thread, so one download
                        // redraws the item at most about 101 times.
                        if (percent != media.downloadProgress) withContext(Dispatchers.Main) {
                            media.downloadProgress = percent
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
            // The rename's result becomes the method's result, and the final name exists only
            // after the whole body is written.
            part.renameTo(file)
        }
    }.getOrDefault(false)
}
