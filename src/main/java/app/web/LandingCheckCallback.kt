/*
 * Receives the answer of the lobby-detection script that runs after an entry page loads. Using the
 * host's hasEntry, landingPending and fallbackToEntry flags, it either remembers the landing URL
 * or gives up on a saved one.
 */
package app.web

import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebView
import com.rallenix.kugame.appgame.CustomWebActivity
import com.rallenix.kugame.appgame.utils.LandingDomain

/**
 * 入口加载完成后检查页面是否为大厅页（脚本返回 "true"），
 * 据此记住落地域名，或放弃不可用的记忆落地页。
 */
internal class LandingCheckCallback(
    private val activity: CustomWebActivity,
    private val origin: String,
    private val url: String?,
    private val webView: WebView,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        if (!activity.hasEntry) return
        // evaluateJavascript returns a JSON-encoded result, so a true script value arrives as the
        // text "true".
        if (value != "true") {
            // 不是大厅页
            if (activity.landingPending) activity.handleUnusableLanding("not lobby: $url")
            else activity.hasEntry = false
            return
        }
        activity.hasEntry = false

        if (!activity.landingPending) {
            LandingDomain.landingToRemember(origin, url)?.let {
                Log.i(CustomWebActivity.TAG, "remember landing: $it")
                LandingDomain.save(activity, origin, it)
            }
        }
        activity.landingPending = false

        if (activity.fallbackToEntry) webView.clearHistory()
    }
}
