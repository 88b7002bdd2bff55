// Stand-in for uCrop (com.yalantis.ucrop), which no registry serves: crops a picture to the given aspect ratio around
// its centre, scales it down to the largest size allowed and writes it as JPEG to the destination, then hands the
// result to the fragment as uCrop's screen would (REQUEST_CROP, RESULT_OK, data = destination). No cropping screen.
// Only the members the app calls.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.fragment.app.Fragment
import java.io.File

class UCrop private constructor(private val source: Uri, private val destination: Uri) {

    class Options {
        internal var quality = 90

        fun setCompressionQuality(quality: Int) {
            this.quality = quality
        }
    }

    private var options = Options()
    private var aspect = 0f
    private var maxWidth = 0
    private var maxHeight = 0

    fun withOptions(options: Options) = apply { this.options = options }

    fun withAspectRatio(x: Float, y: Float) = apply { aspect = x / y }

    fun withMaxResultSize(width: Int, height: Int) = apply { maxWidth = width; maxHeight = height }

    @Suppress("DEPRECATION")
    fun start(context: Context, fragment: Fragment) {
        // Crops at once and calls onActivityResult before start returns. uCrop opens its own crop
        // screen for a result instead, and on failure it reports UCrop.RESULT_ERROR rather than
        // RESULT_CANCELED.
        val ok = runCatching { crop(context) }.getOrDefault(false)
        fragment.onActivityResult(REQUEST_CROP, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            Intent().setData(destination))
    }

    private fun crop(context: Context): Boolean {
        val picture = context.contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) } ?: return false
        var w = picture.width
        var h = picture.height
        if (aspect > 0) if (w > h * aspect) w = (h * aspect).toInt() else h = (w / aspect).toInt()
        var cropped = Bitmap.createBitmap(picture, (picture.width - w) / 2, (picture.height - h) / 2, w, h)
        val scale = minOf(1f, if (maxWidth > 0) maxWidth / w.toFloat() else 1f, if (maxHeight > 0) maxHeight / h.toFloat() else 1f)
        if (scale < 1f) cropped = Bitmap.createScaledBitmap(cropped, (w * scale).toInt(), (h * scale).toInt(), true)
        File(destination.path!!).outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, options.quality, it) }
        return true
    }

    companion object {
        const val REQUEST_CROP = 69

        fun of(source: Uri, destination: Uri) = UCrop(source, destination)
    }
}
