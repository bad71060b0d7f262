/*
 * Runs one of two startup steps for MainActivity, picked by constructor argument order. The
 * (config, activity) order gives kind 0, which reads a push app key from config JSON. The
 * (activity, config) order gives kind 1, which hides the loading screen and opens
 * CustomWebActivity. UI changes are posted with runOnUiThread, while the preference write and the
 * activity start happen on the thread that runs the task.
 */
package app.web

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.edit
import com.google.gson.reflect.TypeToken
import com.rallenix.kugame.appgame.BaseApplication
import com.rallenix.kugame.appgame.CustomWebActivity
import com.rallenix.kugame.appgame.MainActivity
import com.rallenix.kugame.appgame.utils.LandingDomain
import app.dispatch.MessageTask
import config.ConfigResult

internal class LaunchTask private constructor(
    private val kind: Int,
    private val activity: MainActivity,
    private val config: ConfigResult,
) : Runnable {

    /** 隐藏 loading 并跳转 CustomWebActivity */
    constructor(activity: MainActivity, config: ConfigResult) : this(1, activity, config)

    /** 推送配置：解析 AppPush 并保存 appKey */
    constructor(config: ConfigResult, activity: MainActivity) : this(0, activity, config)

    override fun run() {
        when (kind) {
            0 -> {
                // 推送配置
                val jsonConfig = config.jiguangJsonConfig
                // Missing or empty JSON skips push setup, and JSON that fails to parse throws
                // inside the try and is only logged.
                if (jsonConfig != null && jsonConfig.isNotEmpty()) {
                    try {
                        val configMap = activity.gson.fromJson<HashMap<String, String>>(
                            jsonConfig,
                            object : TypeToken<HashMap<String, String>>() {}.type,
                        )
                        val appKey = configMap?.get("AppPush")
                        if (appKey != null && appKey.isNotEmpty()) {
                            Log.d(MainActivity.TAG, "mpush: $appKey")
                            // The key is passed to MessageTask(appKey, 15) on the UI thread and is
                            // also stored under appKey in app_config.
                            activity.runOnUiThread(MessageTask(appKey, 15))
                            // 存储配置
                            val prefs = activity.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                            prefs.edit { putString("appKey", appKey) }
                        }
                    } catch (e: Exception) {
                        Log.e(MainActivity.TAG, "Push init error: $e")
                    }
                }
            }
            else -> {
                // 隐藏 loading 并加载游戏入口
                activity.runOnUiThread(UiTask(activity, 0))
                var gameUrl = config.h5GameUrl
                Log.d(MainActivity.TAG, "load: $gameUrl")
                // Adds key=android and a millisecond timestamp, joined with & or ? depending on
                // whether a query already exists. For example, /g?x=1 becomes
                // /g?x=1&key=android&t=<ms>, and /g becomes /g?key=android&t=<ms>.
                gameUrl = if (gameUrl.contains("?")) {
                    gameUrl + "&key=android&t=" + System.currentTimeMillis()
                } else {
                    gameUrl + "?key=android&t=" + System.currentTimeMillis()
                }
                BaseApplication.updateChecked = true
                // 有记忆的落地域名时替换入口的 origin，原始入口作为 entry_url 一并传入。
                val landing = LandingDomain.saved(activity, gameUrl)
                // With a saved landing, only the origin is swapped. The unmodified gameUrl is
                // still passed as entry_url.
                val targetUrl = if (landing != null) LandingDomain.withOrigin(gameUrl, landing) else gameUrl
                Log.d(MainActivity.TAG, "load target: $targetUrl (landing=$landing)")
                val intent = Intent(activity, CustomWebActivity::class.java)
                intent.putExtra("url", targetUrl)
                intent.putExtra("entry_url", gameUrl)
                activity.startActivity(intent)
                // Finishing MainActivity keeps it out of the back stack behind the game.
                activity.finish()
            }
        }
    }
}
