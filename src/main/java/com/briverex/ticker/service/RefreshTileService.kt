/*
 * Quick settings tile that, on each tap, enqueues a one-time RefreshWorker and relabels itself
 * with the time of the tap. Whenever the tile starts listening it is reset to inactive, and
 * onClick does not change that state. The service requires API 24.
 */
package com.briverex.ticker.service

import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.briverex.ticker.R
import com.briverex.ticker.service.worker.RefreshWorker
import com.briverex.ticker.util.DateFormatter

import org.joda.time.DateTime

@RequiresApi(Build.VERSION_CODES.N)
/** 下拉通知栏的快捷刷新小组件 */
class RefreshTileService : TileService() {
    override fun onClick() {
        super.onClick()
        Toast.makeText(this, getString(R.string.refreshing), Toast.LENGTH_SHORT).show()
        WorkManager.getInstance(this)
                .enqueue(OneTimeWorkRequest.from(RefreshWorker::class.java))
        val now = DateTime.now()

        // The label shows when the tile was tapped, not when the refresh completed.
        qsTile.label = DateFormatter.formatTime(now)
        qsTile.updateTile()
    }

    override fun onStartListening() {
        super.onStartListening()
        qsTile.state = Tile.STATE_INACTIVE
        // updateTile is needed to push the changed state to the displayed tile.
        qsTile.updateTile()
    }
}
