/*
 * Checks for and requests the battery-optimization exemption, but only on API 23 and above; on
 * older versions the app counts as exempt and nothing opens. requestIgnoreBatteryOptimization asks
 * for the exemption directly. If starting that screen throws, it falls back to
 * openBatterySettings, which opens the general settings list.
 */
package com.briverex.ticker.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.blankj.utilcode.util.LogUtils

object BatteryOptimizationHelper {
    // 前往系统设置页面
    fun openBatterySettings(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val intent = Intent()
                // The settings page only opens while the app is not yet exempt. Its result comes
                // back with request code 100.
                if (!isIgnoringBatteryOptimizations(activity)) {
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    activity.startActivityForResult(intent, 100)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(e.message)
            }
        }

    }

    //   是否忽略 电池优化
    fun isIgnoringBatteryOptimizations(activity: Activity): Boolean {
        // This starts as true so that devices below API 23, which lack this optimization, report
        // as exempt.
        var ignoreBatteryOptimization = true
        var hasIgnored = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            // The exemption is queried for this literal package string, the same one
            // requestIgnoreBatteryOptimization puts in its package: URI.
            hasIgnored = powerManager.isIgnoringBatteryOptimizations("com.example.countdown")
            ignoreBatteryOptimization = hasIgnored
        }
        return ignoreBatteryOptimization
    }

    // 请求忽略
    fun requestIgnoreBatteryOptimization(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val intent = Intent()

                if (!isIgnoringBatteryOptimizations(activity)) {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.data = Uri.parse("package:" + "com.example.countdown")
                    activity.startActivity(intent)
                }
            } catch (e: Exception) {
                // Any failure to start the request screen, such as no activity handling it, leads
                // to the settings list instead.
                openBatterySettings(activity)
                LogUtils.e(e.message)
            }
        }
    }
}
