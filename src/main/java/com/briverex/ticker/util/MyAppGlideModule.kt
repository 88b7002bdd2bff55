package com.briverex.ticker.util

import android.content.Context
import com.bumptech.glide.d_2
import com.bumptech.glide.load.engine.cache.h_2
import com.bumptech.glide.load.engine.j_2
import com.bumptech.glide.request.i_2
import com.briverex.ticker.R
import u.c_2

@c_2
class MyAppGlideModule : com.bumptech.glide.module.a_2() {
    /**
     * Sizes are in bytes: 200 * 1024 * 1024 = 209,715,200 for the disk cache and 30 * 1024 * 1024
     * = 31,457,280 for the bitmap pool.
     */
    override fun a(context: Context, builder: d_2) {
        builder.o(3)
        // 全局Glide选项
        builder.h(i_2()
            .D(com.bumptech.glide.load.b_2.PREFER_RGB_565)
            .r(j_2.a)
            .x0(R.drawable.default_picture)
            .x(R.drawable.default_picture))
        // 设置磁盘缓存大小为200MB
        builder.j(h_2(context, 200L * 1024 * 1024))
        // 设置Bitmap池大小为30MB
        builder.e(com.bumptech.glide.load.engine.bitmap_recycle.k_2(30 * 1024 * 1024.toLong()))
    }
}
