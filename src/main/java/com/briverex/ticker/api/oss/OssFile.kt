/*
 * Holds one upload: file must be set before uploadOssFiles reads it, and that call then writes
 * url.
 */
package com.briverex.ticker.api.oss

import java.io.File

/** A local file to store under uuid; url is where the object storage keeps it once uploaded. */
class OssFile {
    lateinit var file: File
    var uuid: String = ""
    var url: String = ""
}
