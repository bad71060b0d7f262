/*
 * Shows one web page, named by the url intent extra, in a WebView created in code and added to
 * binding.webContent under a toolbar. onCreate sets up slide transitions, status-bar insets, the
 * WebView clients and a script bridge. It then either loads the URL or restores the page from
 * saved state, which onSaveInstanceState writes into the same Bundle. The lifecycle methods
 * forward pause, resume and destroy to the WebView, and the toolbar's up button finishes the
 * activity.
 */
package com.rallenix.kugame.appgame

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.bumptech.glide.c_2
import com.rallenix.kugame.appgame.utils.WebViewCallback

import app.web.ChromeClient
import app.web.R
import app.web.WebViewClientImpl
import app.web.databinding.ActivityWebBrowserBinding

class WebBrowserActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_FLAG = 0

        private val TAG: String = WebBrowserActivity::class.simpleName!!
    }

    lateinit var binding: ActivityWebBrowserBinding
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Android 14 and later take the open transition through overrideActivityTransition; older
        // versions use the deprecated call with the same enter and exit animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_in, Color.TRANSPARENT)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in)
        }

        // 更新状态栏和导航栏颜色
        c_2.O(this, Color.DKGRAY)
        c_2.Q(this)

        c_2.z(window, true)

        binding = ActivityWebBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化ActionBar
        setSupportActionBar(binding.toolbar)

        // 状态栏处理（保持在顶部）
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.main)
        ) { v, insets ->
            // 仅设置顶部内边距（状态栏高度）
            val systemBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Only the top gets the status-bar height and the other sides are zeroed; insets is
            // returned unconsumed so child views still receive it.
            v.updatePadding(
                top = systemBar.top,                // 状态栏区域
                left = 0,
                right = 0,
                bottom = 0
            )

            insets
        }


        // 设置标题栏
        binding.toolbar.title = "Loading..."
        // 设置返回按钮
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // 初始化WebView
        webView = WebView(this)
        binding.webContent.addView(webView)

        // 设置WebViewClient
        webView.webViewClient = WebViewClientImpl(this, kind = 1)
        webView.webChromeClient = ChromeClient(this, kind = 1)
        // Page scripts reach the methods of WebViewCallback through the global androidJS object.
        webView.addJavascriptInterface(WebViewCallback(this), "androidJS") // webview上下文

        // 配置WebView设置
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            // Wide viewport with overview mode lays the page out at its viewport width and zooms
            // out to fit the screen.
            useWideViewPort = true
            loadWithOverviewMode = true

            // 允许缩放
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom works while the on-screen zoom buttons stay hidden.
            displayZoomControls = false

            // Pages loaded from file URLs cannot read other files or cross-origin content.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

            // 不允许混合内容(HTTP/HTTPS)
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // 启用硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // 调试模式
        WebView.setWebContentsDebuggingEnabled(true)

        // 首次创建时加载URL
        if (savedInstanceState == null) {
            // 加载传入的URL
            val url = intent.getStringExtra("url")!!
             // A first launch needs the url extra; a recreated activity restores its history from
             // the Bundle instead of reloading.
             webView.loadUrl(url)
        } else {
            // 重建时恢复网页状态
            webView.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's back/forward list in the same Bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState)
    }

    override fun onDestroy() {
        // Views are removed and the WebView destroyed before super, while the activity is still
        // valid.
        webView.removeAllViews()
        // 销毁WebView
        webView.destroy()
        super.onDestroy()
    }

    // 自定义返回按钮处理
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow shown by setDisplayHomeAsUpEnabled.
        if (item.itemId == android.R.id.home) {
            finish() // 关闭Activity
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's processing while hidden; onResume resumes it.
        webView.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The close transition is registered on every pause, so it is already set whenever
            // finish runs.
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_out_left_exit, 0, Color.TRANSPARENT)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, R.anim.slide_out_left_exit)
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Same sticky immersive flags as MainActivity, reapplied on each focus gain.
        if (hasFocus) {
            // 隐藏导航栏，粘性沉浸模式
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
}
