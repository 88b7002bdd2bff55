package com.briverex.ticker.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.allenliu.versionchecklib.v2.builder.b_2
import com.allenliu.versionchecklib.v2.builder.e_2
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.api.result.AppVersion
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.PendingIntentHelper
import m.h_2

class VersionUpdateDialog(context: Context, val appVersion: AppVersion) : Dialog(context, R.style.AppVersionDialog) {
    companion object {

        private fun onCancelClick() {
            com.blankj.utilcode.util.i0_2.l("cancel")
        }

        class DownloadCallback(private val builder: e_2) : h_2 {

            override fun a(message: String) {
                // A failed version request is ignored.
            }

            /**
             * Always hands back the prebuilt builder, whatever the result string holds.
             */
            override fun b(downloadBuilder: b_2, result: String): e_2? {
                return builder
            }
        }

        private fun createDialog(version: AppVersion, context: Context, builder: e_2): Dialog {
            return VersionUpdateDialog(context, version)
        }

        fun showUpdate(context: Context, version: AppVersion) {
            // Download address, heading and log all come from the AppVersion passed in.
            val updateAppBuilder = e_2.a().apply {
                g(version.fileUrl)
                h(context.getString(R.string.new_version_detected, version.versionName))
                f(version.updateLog)
            }
            val builder = com.allenliu.versionchecklib.v2.a_2.d().e()
                    .j("https://baidu.com")
                    .f(DownloadCallback(updateAppBuilder))
                    .apply {
                        F(version.versionName)
                        Z(true)
                        Y(true)
                        U {
                            onCancelClick()
                        }
                        // The dialog's text comes from the captured version, not from uiData.
                        J { dialogContext, uiData ->
                            createDialog(version, dialogContext, uiData)
                        }
                    }
            builder.c(context)
        }

    }

    private fun onIgnoreClick(view: View) {
        com.allenliu.versionchecklib.v2.a_2.d().a()
        // This delegated local exists only so that the assignment below goes through
        // PreferenceDelegate under this key.
        var ignoreVersion: Int by PreferenceDelegate("Aociezebaij2", 0)
        ignoreVersion = appVersion.versionCode.toInt()
    }

    private fun onMarketClick(context: Context, view: View) {
        // The pending upgrade notification is cancelled first so it does not stay after the store
        // is opened.
        MomentNotificationManager.cancelNotification(context, "UPGRADE_APP")
        PendingIntentHelper.openMarket(context)
    }

    init {
        setContentView(R.layout.dialog_new_version)
        setCanceledOnTouchOutside(true)
        val tv = findViewById<TextView>(R.id.tv_msg)
        val title = findViewById<TextView>(R.id.tv_title)
        tv.text = appVersion.updateLog
        // Uses the same string resource as the builder heading, so both show the same title.
        title.text = context.getString(R.string.new_version_detected, appVersion.versionName)
        findViewById<View>(R.id.btn_ignore).setOnClickListener { view ->
            onIgnoreClick(view)
        }
        findViewById<View>(R.id.btn_go_market).setOnClickListener { view ->
            onMarketClick(context, view)
        }
    }
}
