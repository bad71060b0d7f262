/*
 * Routes WebViewClient callbacks for three host activities by kind, casting the stored activity in
 * each branch, so kind must match the real host. For kind 0, main-frame network or HTTP errors
 * during landingPending call handleUnusableLanding. Its onPageFinished injects a theme-color
 * watcher that reports to the androidStatusBar interface. It also runs a lobby check whose answer
 * goes to LandingCheckCallback. Kind 0 and kind 2 close the host and set needsRefresh when the
 * finished page's origin is in BaseApplication.entries.
 */
package app.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.rallenix.kugame.appgame.BaseApplication
import com.rallenix.kugame.appgame.CustomWebActivity
import com.rallenix.kugame.appgame.WebBrowserActivity
import com.rallenix.kugame.appgame.WebViewActivity
import com.rallenix.kugame.appgame.utils.LandingDomain

/**
 * WebViewClient 实现，kind 区分 CustomWebActivity / WebBrowserActivity / WebViewActivity 三个 host。
 *
 *   kind = 0 -> CustomWebActivity（onPageStarted/Finished 控制 progressBar，shouldOverrideUrlLoading 拦截
 *               tel:/mailto:/sms:，SSL 错误时取消加载；onPageFinished 还会注入 status-bar 观察脚本）
 *   kind = 1 -> WebBrowserActivity（最小实现：仅控制 binding 中的进度条）
 *   kind = 2 -> WebViewActivity（同样最小实现 + 日志）
 *
 * 同样的 when (kind) 内 cast 模式。
 */
internal class WebViewClientImpl(
    private val activity: AppCompatActivity,
    private val kind: Int = 2,
) : WebViewClient() {
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        when (kind) {
            0 -> {
                // Cancelling stops the load on a certificate error instead of proceeding. Other
                // kinds keep the platform default.
                handler?.cancel()
                Log.w(CustomWebActivity.TAG, "onReceivedSslError: $error")
            }
            else -> super.onReceivedSslError(view, handler, error)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return when (kind) {
            2 -> {
                // Kind 2 loads every navigation in the same WebView through this older overload.
                // url must be non-null because of the !!.
                view?.loadUrl(url!!)
                true
            }
            else -> super.shouldOverrideUrlLoading(view, url)
        }
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        when (kind) {
            0 -> {
                super.onReceivedError(view, request, error)
                Log.e(CustomWebActivity.TAG, "onReceivedError: ${error?.description}")
                // Only main-frame failures count, since a failed subresource says nothing about
                // whether the landing page itself is usable.
                if (request?.isForMainFrame == true) {
                    val host = activity as CustomWebActivity
                    // Outside a pending landing attempt, the error is only logged.
                    if (host.landingPending) {
                        host.handleUnusableLanding("network error ${error?.errorCode}")
                    }
                }
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        when (kind) {
            2 -> {
                // Kind 2 only logs this older error overload and skips the platform default.
                Log.d(WebViewActivity.TAG, "onReceivedError: $description")
            }
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        when (kind) {
            0 -> {
                super.onReceivedHttpError(view, request, errorResponse)
                // 主框架 HTTP 错误时，放弃正在尝试的记忆落地页
                if (request?.isForMainFrame == true) {
                    val host = activity as CustomWebActivity
                    if (host.landingPending) {
                        host.handleUnusableLanding("http ${errorResponse?.statusCode}")
                    }
                }
            }
            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return when (kind) {
            0 -> {
                // 在这里可以拦截特定URL
                var handled = false
                request?.url?.toString()?.let { url ->
                    Log.d(CustomWebActivity.TAG, "shouldOverrideUrlLoading: $url")
                    // Only tel:, mailto: and sms: links are handed to another app. Returning false
                    // for anything else lets the WebView load it itself.
                    if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) {
                        try {
                            val intent = android.content.Intent(
                                android.content.Intent.ACTION_VIEW,
                                android.net.Uri.parse(url),
                            )
                            activity.startActivity(intent)
                            handled = true
                        } catch (e: Exception) {
                            Log.e(CustomWebActivity.TAG, "无法打开URL: $url", e)
                        }
                    }
                }
                handled
            }
            1 -> {
                // WebBrowserActivity 不拦截
                false
            }
            else -> super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        when (kind) {
            0 -> {
                super.onPageStarted(view, url, favicon)
                Log.d(CustomWebActivity.TAG, "onPageStarted: $url")
                (activity as CustomWebActivity).progressBar.visibility = View.VISIBLE
            }
            1 -> {
                super.onPageStarted(view, url, favicon)
                (activity as WebBrowserActivity).binding.progressBar.visibility = View.VISIBLE
            }
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        when (kind) {
            0 -> {
                super.onPageFinished(view, url)
                Log.d(CustomWebActivity.TAG, "onPageFinished: $url")
                val host = activity as CustomWebActivity
                // Kind 0 hides the bar here as well as when ChromeClient sees progress reach 100.
                host.progressBar.visibility = View.GONE
                // 注入脚本，把 <meta name="theme-color"> 的值转发给 androidStatusBar bridge，
                // 并在 meta 变化时再次转发。
                if (view != null) {
                    // The __statusBarWatcher flag keeps the watcher to one install per page, and
                    // the script exits when the bridge is absent. It reports the current meta
                    // content once, then reports again on any change under document.head.
                    view.evaluateJavascript(
                        """
            (function () {
              if (window.__statusBarWatcher || !window.androidStatusBar) return;
              window.__statusBarWatcher = true;
              var report = function () {
                var meta = document.querySelector('meta[name="theme-color"]');
                if (meta) window.androidStatusBar.setColor(meta.getAttribute('content') || '');
              };
              report();
              new MutationObserver(report).observe(document.head, {
                subtree: true, childList: true, attributes: true, attributeFilter: ['content']
              });
            })();
        """,
                        null,
                    )
                }
                // 入口加载后检查当前页面是否为大厅页（带 app-build-time meta 或 window.app）
                if (host.hasEntry && view != null) {
                    // The check runs only while hasEntry is set and entryUrl exists. It is skipped
                    // when the page origin already equals savedLanding.
                    host.entryUrl?.let { entry ->
                        if (host.savedLanding == null || LandingDomain.originOf(url) != host.savedLanding) {
                            // The entry URL is passed as the callback's origin argument. The
                            // script yields true when an app-build-time meta tag or window.app is
                            // present.
                            val callback = LandingCheckCallback(host, entry, url, view)
                            view.evaluateJavascript(
                                "!!(document.querySelector('meta[name=\"app-build-time\"]') || window.app)",
                                callback,
                            )
                        }
                    }
                }
                // 当前页面域名在 entries 中时，标记 needsRefresh 并关闭页面
                if (url != null) {
                    // Matching compares only origins, so any path on a listed host closes the
                    // page, even right after the lobby check above was started.
                    BaseApplication.entries.contains(LandingDomain.originOf(url)).let {
                        if (it) {
                            BaseApplication.needsRefresh = true
                            host.finish()
                        }
                    }
                }
            }
            1 -> {
                super.onPageFinished(view, url)
                (activity as WebBrowserActivity).binding.progressBar.visibility = View.GONE
            }
            else -> {
                Log.d(WebViewActivity.TAG, "onPageFinished: $url")
                val host = activity as WebViewActivity
                // Kind 2 skips super and applies the same entries rule, then swaps the loading
                // view for the WebView even when finish was just called.
                url?.let { url ->
                    val origin = LandingDomain.originOf(url)
                    if(BaseApplication.entries.contains(origin)){
                        BaseApplication.needsRefresh = true
                        host.finish()
                    }
                }
                host.binding.loading.visibility = View.GONE
                host.webView.visibility = View.VISIBLE
            }
        }
    }
}
