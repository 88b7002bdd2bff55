/*
 * Supplies the uCrop options and the intent for choosing a picture from any content provider.
 */
package com.briverex.ticker.util

import android.content.Context
import android.content.Intent
import com.yalantis.ucrop.UCrop

/** Picking and cropping a picture of the user's own. */
object Utils {
    /**
     * A new Options object is built on every read, so one caller's changes never reach another.
     */
    val defaultUCropOption: UCrop.Options
        get() = UCrop.Options().apply { setCompressionQuality(90) }

    fun pickImageIntent(context: Context): Intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
}
