package app.web

import android.graphics.Color
import android.util.Log
import android.webkit.JavascriptInterface
import com.rallenix.kugame.appgame.CustomWebActivity

/**
 * 通过 `androidStatusBar` JavaScript 接口把 web 的 `<meta name="theme-color">` 值
 * 传过来。web 在 `evaluateJavascript` 注入的 MutationObserver 里调用这里的
 * @[JavascriptInterface]。
 */
internal class ThemeColorBridge(private val activity: CustomWebActivity) {

    @JavascriptInterface
    fun setColor(value: String) {
        val color = try {
            Color.parseColor(value.trim())
        } catch (e: IllegalArgumentException) {
            Log.w(CustomWebActivity.TAG, "theme-color 不是有效颜色: $value")
            return
        }
        activity.runOnUiThread { activity.applyStatusBarStyle(color) }
    }
}
