/*
 * Handles widget and notification actions delivered as start intents, sending each action string
 * to a widget, notification or moment helper. When a foreground notification is required, the
 * service promotes itself before any dispatch. Each start command cancels the pending stop
 * callback and posts it again, so a burst of intents keeps the service alive until 15 seconds
 * after the last one. No binding is offered.
 */
package com.briverex.ticker.service

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat

import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.R
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.FocusController
import com.briverex.ticker.util.ApproachingNotifier
import com.briverex.ticker.util.NotificationBuilder
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.util.RoundDaysHelper
import com.briverex.ticker.widget.TimeProgressMiniWidgetProvider
import com.briverex.ticker.widget.WidgetTools
import com.briverex.ticker.PreferenceDelegate

class AppService : Service() {
    private val TAG: String = "AppService"

    private lateinit var powerManager: PowerManager

    /**
     * Bound to the thread that constructs the service, which for a Service is the main thread, so
     * stopRunnable runs there.
     */
    private val handler = Handler()

    /**
     * stopSelf() without a start id stops the service even if later start commands are still being
     * handled.
     */
    private val stopRunnable: Runnable = Runnable {
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()

        LogUtils.i("AppService onCreate")
        powerManager = getSystemService(POWER_SERVICE) as PowerManager
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("AppService onDestroy")
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.i("AppService onStartCommand")
        // Checked on every start command, before any action is handled, and uses the fixed
        // notification id 9999.
        if (PendingIntentHelper.isForegroundRequired()) {
            startForeground(9999, NotificationBuilder.createNotification(this))
        }
        // A null intent, which the system delivers when it restarts a sticky service, skips
        // dispatch but still resets the stop timer.
        if (intent != null && intent.action != null) {
            LogUtils.i("ACTION:" + intent.action)
            LogUtils.i("EXTRA:" + intent.getStringExtra("from"))
            if (intent.action == "ACTION_LIST_WIDGET_SORT_CLICK") {
                //点击排序标识
                WidgetTools.updateListWidgetSort(this)
            } else if (intent.action == "ACTION_NORMAL_WIDGET_NEXT_MOMENT" || intent.action == "ACTION_MINI_WIDGET_NEXT_MOMENT" || intent.action == "ACTION_IMAGE_WIDGET_NEXT_MOMENT") {
                //下一个倒数
                WidgetTools.setNextMoment(intent, this)
            } else if (intent.action == "ACTION_MANUAL_REFRESH") {
                Toast.makeText(this, R.string.refreshing, Toast.LENGTH_SHORT).show()
                // The intent must carry extras; if the widget id key is missing, 0 is passed
                // instead.
                WidgetTools.update(this, intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            } else if (intent.action == "ACTION_IGNORE_COUNTDOWN") {
                //忽略倒数
                val ignoreId = intent.getLongExtra("id", -1L)
                // -1 is the default when the intent has no id extra, so an intent without an id
                // skips the whole ignore branch.
                if (ignoreId != -1L) {
                    // Null if the moment was removed after the notification was posted; the
                    // notice is still cancelled.
                    val ignoreMoment = MomentRepository.findById(ignoreId)
                    Log.i(TAG, "Ignore event:" + ignoreId + "-" + ignoreMoment?.name)

                    ignoreMoment?.let { ApproachingNotifier.ignoreApproachingTask(it) }
                    // Cancels the approaching notice, whose id is the moment id plus 9996 narrowed to Int.
                    NotificationManagerCompat.from(this).cancel((ignoreId + 9996).toInt())

                    // Runs after the notice is cancelled, whether or not the moment still exists.
                    RoundDaysHelper.refresh(this)
                }

            } else if (intent.action == "ACTION_DELETE_MOMENT") {

                Toast.makeText(this, getString(R.string.deleted), Toast.LENGTH_SHORT).show()

            } else if (intent.action == "woach3eew5Ee") {
                val id = intent.getLongExtra("id", -1L)
                // The flag is set and the focus view shown only when the id resolves to a stored
                // moment.
                if (MomentRepository.findById(id) != null) {

                    // A local property delegated to PreferenceDelegate under the given key with
                    // default 0; the assignment below goes through the delegate's setter.
                    var overlapStatus by PreferenceDelegate("riteiqu1yooM", 0)
                    overlapStatus = 1
                    FocusController.getInstance().show()
                }
            } else if (intent.action == "ACTION_TIME_PROGRESS_NEXT_TYPE") {
                // 无需处理
            } else if (intent.action == "ACTION_TIME_PROGRESS_REFRESH") {
                TimeProgressMiniWidgetProvider.updateAll(this)
                Toast.makeText(this, getString(R.string.refreshing), Toast.LENGTH_SHORT).show()
            }
        }
        //取消之前的 stopRunnable，重新开始计时
        handler.removeCallbacks(stopRunnable)
        //15 秒后停止服务
        handler.postDelayed(stopRunnable, 15_000)
        // Returns the base Service result, which is START_STICKY unless compatibility mode
        // applies.
        return super.onStartCommand(intent, flags, startId)
    }
}
