// Stand-in for the `tracker` analytics SDK (a renamed ByteDance DataRangers AppLog: TrackerConfig = InitConfig,
// Tracker = AppLog), which only the vendor's repository serves. Plain: it records what it is given.
package tracker

import android.content.Context

class TrackerConfig(val appId: String, val channel: String?) {
    var uriConfig: Int = 0
        private set
    var logger: ((String, Throwable?) -> Unit)? = null
        private set
    var enablePlay = false
        private set
    var abEnable = false
        private set
    var appName: String? = null
        private set
    var autoStart = false
        private set

    fun setUriConfig(config: Int) { uriConfig = config }
    fun setLogger(logger: (String, Throwable?) -> Unit) { this.logger = logger }
    fun setEnablePlay(enable: Boolean) { enablePlay = enable }
    fun setAbEnable(enable: Boolean) { abEnable = enable }
    fun setAppName(name: String) { appName = name }
    fun setAutoStart(start: Boolean) { autoStart = start }
}

object Tracker {
    @Volatile var config: TrackerConfig? = null
        private set
    @Volatile var userUniqueId: String? = null
        private set

    @JvmStatic
    fun init(context: Context, config: TrackerConfig) {
        this.config = config
        config.logger?.invoke("init ${config.appId}", null)
    }

    @JvmStatic
    fun setUserUniqueId(id: String?) { userUniqueId = id }
}
