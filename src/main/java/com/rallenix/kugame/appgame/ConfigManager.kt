package com.rallenix.kugame.appgame

import app.web.LaunchTask
import app.web.UiTask
import com.rallenix.kugame.appgame.utils.LandingDomain
import config.ConfigResult

/** The config load's next steps, once server [url] answered [channel]'s config to [activity]. */
class ConfigManager {
    lateinit var activity: MainActivity
    var channel: String = ""
    var url: String = ""

    fun loadConfig(config: ConfigResult) {
        if (config.h5GameUrl.isEmpty() && channel.isEmpty()) {
            activity.runOnUiThread(UiTask(activity, 3))
            return
        }
        if (LandingDomain.originOf(config.h5GameUrl) == null) {
            activity.runOnUiThread(UiTask(activity, 4))
            return
        }
        // The update check asks the same server for the config again (CustomUpdateParser).
        BaseApplication.updateUrl = url
        BaseApplication.applyConfig(config)
        LaunchTask(config, activity).run()
        activity.runOnUiThread(LaunchTask(activity, config))
    }

    companion object {
        val instance = ConfigManager()
    }
}
