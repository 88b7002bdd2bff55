/*
 * Declares an ObjectBox entity holding one image string under an auto-assigned id.
 */
package com.briverex.ticker.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** An image that has been used, stored once per image string. */
@Entity
class ImageSwatch {
    @Id
    var id: Long = 0
    var image: String = ""
}
