/*
 * Configures Glide for the whole app. It sets the default request options, a 200 MiB disk cache
 * (209,715,200 bytes) and a 30 MiB bitmap pool. The pool size comes out as Int 30*1024 times Long
 * 1024, which is 31,457,280 bytes. It also adds a decoder that turns an already drawn
 * BitmapDrawable into a Bitmap.
 */
package com.briverex.ticker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.resource.bitmap.UnitBitmapDecoder
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.briverex.ticker.R

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // The defaults set next prefer RGB_565, two bytes per pixel instead of four, and show
        // default_picture both while loading and on error.
        builder.setLogLevel(Log.DEBUG)
        // 全局Glide选项
        builder.setDefaultRequestOptions(RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.default_picture)
            .error(R.drawable.default_picture))
        // 设置磁盘缓存大小为200MB
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 200L * 1024 * 1024))
        // 设置Bitmap池大小为30MB
        builder.setBitmapPool(LruBitmapPool(30 * 1024 * 1024.toLong()))
    }

    /** asBitmap() of a drawn BitmapDrawable (the time-progress widget's background) takes its bitmap. */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append places this decoder after Glide's built-in decoders for the same
        // Drawable-to-Bitmap pair.
        registry.append(Drawable::class.java, Bitmap::class.java, object : ResourceDecoder<Drawable, Bitmap> {
            override fun handles(source: Drawable, options: Options) = source is BitmapDrawable
            // The cast relies on handles() accepting only BitmapDrawable, and UnitBitmapDecoder
            // returns that same bitmap without scaling it to width and height.
            override fun decode(source: Drawable, width: Int, height: Int, options: Options) =
                UnitBitmapDecoder().decode((source as BitmapDrawable).bitmap, width, height, options)
        })
    }
}
