/*
 * A Glide bitmap transformation that redraws the source at a fixed opacity into a pooled bitmap of
 * the source's own size; outWidth and outHeight are ignored.
 */
package com.briverex.ticker.util.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Draws a bitmap at an opacity of [alpha] (0..255). */
class AlphaTransformation(private val alpha: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        // The pooled bitmap may still hold old pixels, so it is cleared to transparent before
        // drawing.
        result.eraseColor(0)
        Canvas(result).drawBitmap(toTransform, 0f, 0f, Paint().also { it.alpha = alpha })
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The alpha is part of the key, so cached results for different opacities never collide.
        messageDigest.update("AlphaTransformation$alpha".toByteArray())
    }

    /**
     * equals and hashCode depend only on alpha, so Glide treats two instances with the same alpha
     * as the same transformation.
     */
    override fun equals(other: Any?) = other is AlphaTransformation && other.alpha == alpha

    override fun hashCode() = ID.hashCode() + alpha

    private companion object {
        const val ID = "com.briverex.ticker.util.transformation.AlphaTransformation"
    }
}
