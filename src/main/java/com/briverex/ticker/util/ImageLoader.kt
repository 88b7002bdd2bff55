/*
 * Routes every Glide request through one place; each overload lets Glide scope the request to the
 * given context, activity or view.
 */
package com.briverex.ticker.util

import android.app.Activity
import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's one entry to Glide. */
object ImageLoader {
    fun with(context: Context): RequestManager = Glide.with(context)
    fun with(activity: Activity): RequestManager = Glide.with(activity)
    fun with(view: View): RequestManager = Glide.with(view)
}
