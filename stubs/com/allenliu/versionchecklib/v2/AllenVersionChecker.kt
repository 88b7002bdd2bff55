// Stand-in for CheckVersionLib 2.x (AllenVersionChecker), which no registry serves: only the members the app calls.
// A mission requests the version URL over OkHttp, hands the answer to the app's RequestVersionListener and shows the
// app's own version dialog for the UIData it returns; cancelAllMission stops the missions and closes their dialogs.
package com.allenliu.versionchecklib.v2

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder
import okhttp3.OkHttpClient

class AllenVersionChecker private constructor() {
    /** The client the version requests go through. */
    var httpClient: OkHttpClient = OkHttpClient()

    internal val missions = mutableListOf<DownloadBuilder>()

    fun requestVersion() = RequestVersionBuilder()

    fun cancelAllMission() {
        missions.toList().forEach { it.cancel() }
        missions.clear()
    }

    companion object {
        private val instance = AllenVersionChecker()

        @JvmStatic
        fun getInstance() = instance
    }
}
