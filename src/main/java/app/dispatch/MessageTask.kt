package app.dispatch

import android.content.Context
import com.engagelab.privates.core.api.MTCorePrivatesApi
import com.rallenix.kugame.appgame.BaseApplication

/**
 * Start-up work chosen by kind: 14 (payload the BaseApplication, on a thread from onCreate) sets
 * up the update library and push with the app key saved by an earlier config load; 15 (payload
 * the push app key LaunchTask parsed, on the UI thread) sets push up with that key.
 */
class MessageTask(private val payload: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            14 -> {
                val app = payload as BaseApplication
                BaseApplication.initXUpdate(app)
                val appKey = app.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("appKey", null)
                if (!appKey.isNullOrEmpty()) {
                    MTCorePrivatesApi.init(app, appKey)
                }
            }
            15 -> MTCorePrivatesApi.init(BaseApplication.appContext!!, payload as String)
        }
    }
}
