package com.briverex.ticker.api.oss

import java.io.File

/** A local file to store under uuid; url is where the object storage keeps it once uploaded. */
class OssFile(val file: File, val uuid: String) {
    var url: String = ""
}
