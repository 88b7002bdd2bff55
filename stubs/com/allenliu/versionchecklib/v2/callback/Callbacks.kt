// Stand-in for CheckVersionLib 2.x callbacks (see AllenVersionChecker.kt).
package com.allenliu.versionchecklib.v2.callback

import android.app.Dialog
import android.content.Context
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData

interface RequestVersionListener {
    /** The version URL answered: the UIData to show, or null to show nothing. */
    fun onRequestVersionSuccess(downloadBuilder: DownloadBuilder, result: String): UIData?

    fun onRequestVersionFailure(message: String)
}

fun interface CustomVersionDialogListener {
    fun getCustomVersionDialog(context: Context, versionBundle: UIData): Dialog
}

fun interface OnCancelListener {
    fun onCancel()
}
