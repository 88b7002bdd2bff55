/*
 * Checks for an app update through the version checker library and shows a custom dialog for it.
 * showUpdate fills UI data from the given version and starts a request. The request's success
 * callback returns that data, and the library builds its dialog through createDialog. The dialog
 * shows the update log and the title. Ignore stores the version code in a preference and cancels
 * the library's missions. The market button clears the upgrade notification and calls
 * PendingIntentHelper.openMarket.
 */
package com.briverex.ticker.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.api.result.AppVersion
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.PendingIntentHelper

class VersionUpdateDialog(context: Context, val appVersion: AppVersion) : Dialog(context, R.style.AppVersionDialog) {
    companion object {

        private fun onCancelClick() {
            LogUtils.d("cancel")
        }

        class DownloadCallback(private val builder: UIData) : RequestVersionListener {

            override fun onRequestVersionFailure(message: String) {
                // A failed version request is ignored.
            }

            /**
             * The result string is not parsed. The prebuilt UI data is returned every time, so the
             * update shown always comes from the version passed to showUpdate.
             */
            override fun onRequestVersionSuccess(downloadBuilder: DownloadBuilder, result: String): UIData? {
                return builder
            }
        }

        private fun createDialog(version: AppVersion, context: Context, builder: UIData): Dialog {
            return VersionUpdateDialog(context, version)
        }

        fun showUpdate(context: Context, version: AppVersion) {
            val updateAppBuilder = UIData.create().apply {
                setDownloadUrl(version.fileUrl)
                setTitle(context.getString(R.string.new_version_detected, version.versionName))
                setContent(version.updateLog)
            }
            // After the request, the library calls DownloadCallback and then the custom dialog
            // listener to build the dialog it shows.
            val builder = AllenVersionChecker.getInstance().requestVersion()
                    .setRequestUrl("https://baidu.com")
                    .request(DownloadCallback(updateAppBuilder))
                    .apply {
                        // The version name is used as the file name of the downloaded APK.
                        setApkName(version.versionName)
                        setShowNotification(true)
                        setShowDownloadingDialog(true)
                        setOnCancelListener {
                            onCancelClick()
                        }
                        setCustomVersionDialogListener { dialogContext, uiData ->
                            createDialog(version, dialogContext, uiData)
                        }
                    }
            // Nothing is requested or shown until executeMission starts the mission with this
            // context.
            builder.executeMission(context)
        }

    }

    private fun onIgnoreClick(view: View) {
        AllenVersionChecker.getInstance().cancelAllMission()
        // The delegated local reads and writes a preference under the given key, with 0 as its
        // default, so the assignment below saves the ignored version code. Because of toInt, the
        // code has to fit in an Int.
        var ignoreVersion: Int by PreferenceDelegate("Aociezebaij2", 0)
        ignoreVersion = appVersion.versionCode.toInt()
    }

    private fun onMarketClick(context: Context, view: View) {
        // The notification with id "UPGRADE_APP" is cleared before openMarket is called.
        MomentNotificationManager.cancelNotification(context, "UPGRADE_APP")
        PendingIntentHelper.openMarket(context)
    }

    init {
        setContentView(R.layout.dialog_new_version)
        // Touching outside the dialog closes it without saving an ignored version.
        setCanceledOnTouchOutside(true)
        val tv = findViewById<TextView>(R.id.tv_msg)
        val title = findViewById<TextView>(R.id.tv_title)
        tv.text = appVersion.updateLog
        title.text = context.getString(R.string.new_version_detected, appVersion.versionName)
        findViewById<View>(R.id.btn_ignore).setOnClickListener { view ->
            onIgnoreClick(view)
        }
        findViewById<View>(R.id.btn_go_market).setOnClickListener { view ->
            onMarketClick(context, view)
        }
    }
}
