/*
 * Draws the page into a JPEG file and hands that file to the share action for the chosen medium.
 * Subclasses supply the bitmap and are told when the share is over, and a listener set beforehand
 * receives each written file.
 */
package com.briverex.ticker.ui.fragment.share

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

/** A page that shares a moment as a picture: the page drawn into a JPEG file, which goes to the chosen medium. */
abstract class BaseShareFragment : Fragment() {

    private var onFileReady: ((File) -> Unit)? = null

    abstract fun createShareBitmap(): Bitmap?

    /** The share is done: the page may drop what it held for it. */
    abstract fun onShareCleared()

    /** [action] gets each picture file the page writes. */
    fun setOnFileReady(action: (File) -> Unit) {
        onFileReady = action
    }

    fun shareTo(media: SHARE_MEDIA, file: File) {
        // With no bitmap, nothing is written or shared and onShareCleared is not called.
        val bitmap = createShareBitmap() ?: return
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The listener runs after the file is complete and before the share starts.
        onFileReady?.invoke(file)
        ShareAction(requireActivity()).setPlatform(media).withFile(file).share()
        onShareCleared()
    }
}
