// Stand-in for CheckVersionLib 2.x builders (see AllenVersionChecker.kt).
package com.allenliu.versionchecklib.v2.builder

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** What the version dialog shows. */
class UIData private constructor() {
    var downloadUrl: String? = null
        private set
    var title: String? = null
        private set
    var content: String? = null
        private set

    fun setDownloadUrl(url: String?) = apply { downloadUrl = url }

    fun setTitle(title: String?) = apply { this.title = title }

    fun setContent(content: String?) = apply { this.content = content }

    companion object {
        @JvmStatic
        fun create() = UIData()
    }
}

class RequestVersionBuilder internal constructor() {
    private var url = ""

    fun setRequestUrl(url: String) = apply { this.url = url }

    fun request(listener: RequestVersionListener) = DownloadBuilder(url, listener)
}

class DownloadBuilder internal constructor(private val url: String, private val listener: RequestVersionListener) {
    /**
     * apkName, the two show flags and the UIData download URL are only stored, because this stub
     * never downloads the APK, unlike CheckVersionLib, which downloads it once the update is
     * accepted.
     */
    var apkName: String? = null
        private set
    var isShowNotification = false
        private set
    var isShowDownloadingDialog = false
        private set
    private var onCancelListener: OnCancelListener? = null
    private var dialogListener: CustomVersionDialogListener? = null
    private var call: Call? = null
    private var dialog: Dialog? = null

    fun setApkName(name: String?) = apply { apkName = name }

    fun setShowNotification(show: Boolean) = apply { isShowNotification = show }

    fun setShowDownloadingDialog(show: Boolean) = apply { isShowDownloadingDialog = show }

    fun setOnCancelListener(listener: OnCancelListener) = apply { onCancelListener = listener }

    fun setCustomVersionDialogListener(listener: CustomVersionDialogListener) = apply { dialogListener = listener }

    /** Requests the version URL; on an answer the listener's UIData, if any, is shown in the custom dialog. */
    fun executeMission(context: Context) {
        val checker = AllenVersionChecker.getInstance()
        checker.missions += this
        val main = Handler(Looper.getMainLooper())
        call = checker.httpClient.newCall(Request.Builder().url(url).build()).apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { if (!call.isCanceled()) listener.onRequestVersionFailure(e.message.orEmpty()) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                    main.post {
                        when {
                            call.isCanceled() -> {}
                            body == null -> listener.onRequestVersionFailure("HTTP ${response.code}")
                            else -> listener.onRequestVersionSuccess(this@DownloadBuilder, body)?.let { show(context, it) }
                        }
                    }
                }
            })
        }
    }

    private fun show(context: Context, data: UIData) {
        dialog = dialogListener?.getCustomVersionDialog(context, data)?.apply {
            setOnCancelListener { onCancelListener?.onCancel() }
            show()
        }
    }

    internal fun cancel() {
        call?.cancel()
        dialog?.dismiss()
    }
}
