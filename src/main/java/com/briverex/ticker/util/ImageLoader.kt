package com.briverex.ticker.util

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Where the app's pictures are loaded: Glide, tied to the life of the given context or view. */
object ImageLoader {
    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(view: View): RequestManager = Glide.with(view)
}
