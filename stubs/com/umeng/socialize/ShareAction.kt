// Stand-in for Umeng Social's share (com.umeng.socialize), which no registry serves: shares a picture file through the
// system's share sheet (ACTION_SEND, the file handed out by the app's FileProvider). Only the members the app calls.
package com.umeng.socialize

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

class ShareAction(private val activity: Activity) {
    private var platform = SHARE_MEDIA.MORE
    private var file: File? = null

    /**
     * The platform is never read, so every share opens the system sheet, while Umeng's goes to the
     * chosen platform.
     */
    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }

    fun withFile(file: File) = apply { this.file = file }

    fun share() {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file ?: return)
        val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
