/*
 * Binds Media items into grid cells of fixed height. A picture shows its own url and any other
 * type shows its cover url, and a progress view is visible while a download runs. Clicks on the
 * close and cover views are registered as child clicks, so they go to the adapter's child click
 * listener rather than the item click.
 */
package com.briverex.ticker.ui.adapter

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.briverex.ticker.R
import com.briverex.ticker.api.result.Media
import com.briverex.ticker.api.result.enums.MediaType
import com.briverex.ticker.databinding.ItemMediaBinding
import com.briverex.ticker.util.ImageLoader
import com.briverex.ticker.util.ext.hideView
import com.briverex.ticker.util.ext.showView

class MediaAdapter : BaseQuickAdapter<Media, BaseDataBindingHolder<ItemMediaBinding>>(R.layout.item_media) {
    /**
     * Each item spans a third of the screen width, with a 9:14 width-to-height ratio. For example,
     * 1080 gives 360 and then 360 * 14 / 9 = 560. Multiplying before dividing keeps integer
     * precision.
     */
    private val columnWidth = ScreenUtils.getScreenWidth() / 3
    private val itemHeight = columnWidth * 14 / 9

    init {
        addChildClickViewIds(R.id.img_close, R.id.img_cover)
    }

    override fun convert(holder: BaseDataBindingHolder<ItemMediaBinding>, item: Media) {
        holder.dataBinding?.run {
            // Data binding variable ids of the item layout
            setVariable(29, item)
            // The height is set on every bind, so every cell keeps the same size before its image
            // arrives.
            mImgCover.layoutParams.height = itemHeight
            val filePath = if (item.type == MediaType.PICTURE) {
                item.url
            } else {
                item.coverUrl
            }

            if (!filePath.isNullOrEmpty()) {
                // The same variable is set to false here and to true when no path exists, so it
                // tracks whether a path is available.
                setVariable(22, false)
                ImageLoader.with(mImgCover)
                    .load(filePath)
                    .placeholder(R.drawable.default_picture)
                    .into(mImgCover)
            } else {
                setVariable(22, true)
                // Holders are reused, so the old bitmap is cleared; otherwise an item with no path
                // would still show the previous item's image.
                mImgCover.setImageBitmap(null)
            }

            // Any value of -1 or less hides the progress view, and 0 or more shows it, so 0
            // already counts as a running download.
            if (item.downloadProgress > -1) {
                progress.showView()
            } else {
                progress.hideView()
            }
        }
    }
}
