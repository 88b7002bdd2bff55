/*
 * Maps a stored image string to a local File. Empty input gives null, a file: URI gives its path,
 * a bare absolute path is taken as is, and other schemes give null.
 */
package com.briverex.ticker.util

import android.net.Uri
import java.io.File

/** Where a moment's image lies on this device. */
object ImageFiles {
    /** The local file of a `file:` address or an absolute path; null for no image or a web address. */
    fun resolveFile(image: String?): File? {
        if (image.isNullOrEmpty()) return null
        val uri = Uri.parse(image)
        return when (uri.scheme) {
            "file" -> uri.path?.let { File(it) }
            null -> File(image).takeIf { it.isAbsolute }
            else -> null
        }
    }
}
