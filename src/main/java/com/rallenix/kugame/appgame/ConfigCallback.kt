package com.rallenix.kugame.appgame

import android.util.Log
import config.ConfigResult
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// The server's JSON has more keys than ConfigResult.
private val json = Json { ignoreUnknownKeys = true }

/**
 * Answer of server-list URL [index]: a failure or an error answer moves on to the next URL
 * (MainActivity.loadConfig(index + 1)); a good answer is decoded as ConfigResult and handed on.
 */
abstract class ConfigCallback(
    val index: Int,
    val activity: MainActivity,
    val channel: String,
    val url: String,
) : Callback {

    abstract fun onOKClick()

    abstract fun didFinishLoadingConfig(info: String)

    abstract fun loadsUpTheConfigurationInformation(info: String, config: ConfigResult)

    override fun onFailure(call: Call, e: IOException) {
        Log.e(MainActivity.TAG, "loadConfig failed: $url", e)
        activity.loadConfig(index + 1, channel)
    }

    override fun onResponse(call: Call, response: Response) {
        val info: String
        val config: ConfigResult
        try {
            info = response.use { if (it.isSuccessful) it.body!!.string() else throw IOException("HTTP ${it.code}") }
            config = json.decodeFromString(ConfigResult.serializer(), info)
        } catch (e: Exception) {
            Log.e(MainActivity.TAG, "loadConfig error answer: $url", e)
            activity.loadConfig(index + 1, channel)
            return
        }
        didFinishLoadingConfig(info)
        ConfigManager.instance.let {
            it.activity = activity
            it.channel = channel
            it.url = url
        }
        loadsUpTheConfigurationInformation(info, config)
    }
}
