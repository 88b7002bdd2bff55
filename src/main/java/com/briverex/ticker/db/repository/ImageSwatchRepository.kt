/*
 * Stores swatch records keyed by image string, and keeps at most one record per image when they
 * are added through put.
 */
package com.briverex.ticker.db.repository

import com.briverex.ticker.bean.ImageSwatch
import com.briverex.ticker.bean.ImageSwatch_
import com.briverex.ticker.db.DBBox

object ImageSwatchRepository {

    private val box = DBBox.imageSwatchBox

    fun exists(image: String): Boolean {
        return box
            .query()
            .equal(ImageSwatch_.image, image)
            .build()
            .count() > 0
    }

    /**
     * findUnique returns null when nothing matches and throws if more than one record shares the
     * image.
     */
    fun find(image: String): ImageSwatch? {
        return box
            .query()
            .equal(ImageSwatch_.image, image)
            .build()
            .findUnique()
    }

    fun put(imageSwatch: ImageSwatch) {
        if (!exists(imageSwatch.image)) {
            box.put(imageSwatch)
        }
    }

    fun removeAll() {
        box.removeAll()
    }
}
