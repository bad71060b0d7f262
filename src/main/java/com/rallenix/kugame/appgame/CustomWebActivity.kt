/*
 * Shows the game page in a portrait WebView that is drawn edge to edge, with padding taken from
 * the system bar insets. onCreate configures the WebView, installs the clients and JavaScript
 * bridges, adds a back handler, runs an optional update check and finally loads the "url" extra.
 * entryUrl, hasEntry, landingPending, fallbackToEntry and savedLanding track whether the loaded
 * page is a saved landing page that differs from the entry URL. handleUnusableLanding uses these
 * fields to switch back to the entry URL once. filePathCallback and cameraImageUri are shared
 * between openFileChooser and the FileChooserCallback instances behind the two result launchers.
 */
package com.rallenix.kugame.appgame

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.graphics.ColorUtils
import app.web.ChromeClient
import app.web.FileChooserCallback
import app.web.R
import app.web.ScriptResultIgnorer
import app.web.ThemeColorBridge
import app.web.WebViewClientImpl
import com.rallenix.kugame.appgame.utils.CustomUpdateParser
import com.rallenix.kugame.appgame.utils.LandingDomain
import com.rallenix.kugame.appgame.utils.OKHttpUpdateHttpService
import com.rallenix.kugame.appgame.utils.WebViewCallback
import com.xuexiang.xupdate.entity.PromptEntity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import k6.h_2
import k6.i_2

@SuppressLint("SetJavaScriptEnabled")
class CustomWebActivity : AppCompatActivity() {
    companion object {
        const val TAG = "CustomWebActivity"
    }

    /**
     * webView, progressBar and rootView are assigned in onCreate. Touching them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    lateinit var rootView: View
    var loadStartTime: Long = 0L

    /**
     * 入口 URL。
     */
    var entryUrl: String? = null
    /**
     * True when the launching Intent carried an entry_url extra.
     */
    var hasEntry: Boolean = false
    /**
     * True only when the first URL differs from the entry URL. It is cleared on fallback, so the
     * fallback runs at most once.
     */
    var landingPending: Boolean = false
    var fallbackToEntry: Boolean = false
    /**
     * Keeps the saved landing value that handleUnusableLanding reads just before it deletes the
     * stored one.
     */
    var savedLanding: String? = null
    /**
     * Answered with null and cleared when the chooser cannot be opened.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var cameraImageUri: Uri? = null

    val timeoutMillis = 2000L

    /**
     * 落地页不可用时回到入口 URL。
     */
    fun handleUnusableLanding(reason: String) {
        // Does nothing when there is no entry URL or no landing is pending. For example, after one
        // fallback, a second call returns here.
        val entry = entryUrl ?: return
        if (!landingPending) return
        Log.w("CustomWebActivity", "saved landing unusable ($reason), back to entry: $entry")
        landingPending = false
        fallbackToEntry = true
        // Reading the saved landing must come before forget below, or the value would already be
        // gone.
        savedLanding = LandingDomain.saved(this, entry)
        hasEntry = true
        LandingDomain.forget(this, entry)
        // The load is posted to the WebView's message queue rather than started inside the caller.
        webView.post { webView.loadUrl(entry) }
    }

    /**
     * Both launchers are registered as property initializers, so the registration happens before
     * the activity is started, as registerForActivityResult requires.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), FileChooserCallback(this, 0)::onActivityResult)
    val chooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FileChooserCallback(this, 1)::onActivityResult)

    fun openFileChooser() {
        try {
            val chooseIntent = Intent(Intent.ACTION_CHOOSER).apply {
                var gallery = Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                }

                // The camera option is offered only when the CAMERA permission is already granted.
                // Otherwise the array stays empty and the chooser shows only the gallery picker.
                var initialIntents = arrayOf<Parcelable>();
                if (ContextCompat.checkSelfPermission(
                        this@CustomWebActivity, Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    initialIntents = arrayOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                        // The capture target is stored in the field shared with the chooser's
                        // result callback.
                        cameraImageUri = createImageUri()
                        putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    })
                }

                putExtra(Intent.EXTRA_INTENT, gallery)
                putExtra(Intent.EXTRA_TITLE, "选择图片")
                putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
            }
            chooserLauncher.launch(chooseIntent)
        } catch (e: Exception) {
            Log.e("CustomWebActivity", "文件选择失败", e)
            // Any exception while building or launching the chooser answers the page's pending
            // request with null.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_custom_web)

        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)
        rootView = findViewById<View>(R.id.main);

        // 清除半透明状态栏和全屏标志
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Draws content behind the system bars. The inset listener below pads the root view by the
        // bar sizes, so the page is not covered while the root background shows through the
        // transparent status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT

        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // White has luminance 1.0, which is above 0.5, so the status bar starts with dark icons.
        applyStatusBarStyle(Color.WHITE)

        // WebView配置
        webView.settings.apply {
            // 基础配置
            javaScriptEnabled = true
            setJavaScriptCanOpenWindowsAutomatically(true)
            domStorageEnabled = true
            databaseEnabled = true

            // 缓存配置
            cacheMode = WebSettings.LOAD_DEFAULT

            // 视图配置
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

            // 缩放配置
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            textZoom = 100

            // 文件和媒体配置
            allowFileAccess = true
            allowContentAccess = true

            // Pages loaded from file URLs may not read other file URLs or other origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

            mediaPlaybackRequiresUserGesture = false

            // 定位配置
            setGeolocationEnabled(true)

            // 混合内容与安全浏览配置
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                safeBrowsingEnabled = true

            // 图片配置
            loadsImagesAutomatically = true
            blockNetworkImage = false

            // 编码配置
            defaultTextEncodingName = "utf-8";
        }

// 启用硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

// 启用调试
        WebView.setWebContentsDebuggingEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val webViewInfo = WebView.getCurrentWebViewPackage()
            webViewInfo?.let {
                Log.i("CustomWebActivity", "WebView版本: ${it.versionName}")
                Log.i("CustomWebActivity", "WebView包名: ${it.packageName}")
            }
        }

        // 设置WebViewClient
        webView.webViewClient = WebViewClientImpl(this@CustomWebActivity, 0)

        // 设置WebChromeClient
        webView.webChromeClient = ChromeClient(this@CustomWebActivity)


        // 设置JavaScript接口
        webView.addJavascriptInterface(WebViewCallback(this), "androidJS")

        // The same bridge class is exposed under a second name as a separate instance.
        webView.addJavascriptInterface(WebViewCallback(this), "NativeBridge")

        // Bridge exposed to the web page as window.androidStatusBar.
        webView.addJavascriptInterface(ThemeColorBridge(this), "androidStatusBar")

        // 处理系统返回按钮
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Decision.system receives the current URL, the entry URL and the saved landing,
                // and picks NAVIGATE_HOME or BACK.
                val pageUrl = webView.url

                // Looked up on every press. It is null when there is no entry URL.
                val saved = entryUrl?.let { LandingDomain.saved(this@CustomWebActivity, it) }

                when (
                    Decision.system(
                        url = pageUrl,
                        entryUrl = entryUrl,
                        landed = saved,
                    )
                ) {
                    Decision.SystemKey.NAVIGATE_HOME -> {
                        // On the entry page, the exit check runs instead of another load. On any
                        // other page, the entry URL is reloaded.
                        if (pageUrl == entryUrl) {
                            CustomUpdateParser().checkExit(this@CustomWebActivity);
                        } else
                            webView.loadUrl(entryUrl!!)
                    }

                    Decision.SystemKey.BACK -> {
                        // With no history, nothing happens. The callback is always enabled, so a
                        // back press never finishes the activity by default.
                        if (webView.canGoBack()) {
                            webView.goBack()
                        }
                    }
                }
            }
        })

        Log.d("CustomWebActivity", "检查更新开始 -> ${BaseApplication.updateUrl}")
        // The update check is skipped entirely while updateUrl is empty.
        if (BaseApplication.updateUrl.isNotEmpty()) {
            if (!BaseApplication.updateInitialized) {
                // Double-checked locking on the companion object makes initXUpdate run once per
                // process even when several activities are created. The cast requires the
                // application to be a BaseApplication.
                synchronized(BaseApplication) {
                    if (!BaseApplication.updateInitialized) {
                        BaseApplication.initXUpdate(applicationContext as BaseApplication)
                        BaseApplication.updateInitialized = true
                    }
                }
            }

            // 以全局更新配置为基础构建本次更新请求
            val builder = i_2(0)
            builder.g = this
            // The params are copied into a new TreeMap, so entries added for this request do not
            // change the map they came from.
            val params = TreeMap<String, Any>()
            builder.a = params
            if (i_2.a().a != null) {
                params.putAll(i_2.a().a)
            }
            builder.k = PromptEntity()
            val service = i_2.a().h as OKHttpUpdateHttpService?
            builder.i = service
            builder.d = i_2.a().d
            builder.j = i_2.a().i as u4.f_2?
            builder.e = i_2.a().e
            builder.f = i_2.a().f
            builder.b = i_2.a().b
            builder.c = i_2.a().c
            builder.l = null
            // This replaces the value assigned to j a few lines above, so CustomUpdateParser is
            // the one used.
            builder.j = CustomUpdateParser()
            builder.h = BaseApplication.updateUrl
            // An unset service makes onCreate throw here, before any network check.
            if (service == null) {
                throw NullPointerException("[UpdateManager.Builder] : updateHttpService == null")
            }
            if (TextUtils.isEmpty(builder.l)) {
                // Because l was set to null just above, this branch is taken every time.
                builder.l = r6.d_2.e()
            }

            val manager = h_2(builder)
            n6.b_2.a("XUpdate.update()启动:$manager")
            // 仅在满足网络条件时执行更新检查，否则上报对应错误码
            if (manager.f) {
                val systemService =
                    i_2.b().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (systemService != null) {
                    val activeNetworkInfo = systemService.activeNetworkInfo
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected
                        && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
                    ) {
                        manager.a()
                    } else {
                        k6.j.b(2001)
                    }
                } else {
                    k6.j.b(2001)
                }
            } else {
                val systemService =
                    i_2.b().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (systemService != null) {
                    val activeNetworkInfo = systemService.activeNetworkInfo
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        manager.a()
                    } else {
                        k6.j.b(2002)
                    }
                } else {
                    k6.j.b(2002)
                }
            }
        }

        // 从Intent获取URL
        val url = intent.getStringExtra("url")
        entryUrl = intent.getStringExtra("entry_url")
        hasEntry = entryUrl != null
        landingPending = hasEntry && url != entryUrl

        // A missing or empty url leaves the WebView blank.
        if (!url.isNullOrEmpty()) {
            Log.i("CustomWebActivity", "加载URL: $url")
            webView.loadUrl(url)
        }
    }

    override fun onDestroy() {
        // The WebView's child views are removed before it is destroyed, then the activity finishes
        // tearing down.
        webView.removeAllViews()
        webView.destroy()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (BaseApplication.needsRefresh) {
            // Each step of the script is guarded, so a page without window.app evaluates to false
            // and nothing is thrown.
            webView.evaluateJavascript(
                "window.app && window.app.refresh && window.app.refresh()",
                ScriptResultIgnorer()
            )
        }

        // The flag is cleared on every resume, whether or not the script ran.
        BaseApplication.needsRefresh = false

        webView.onResume()
    }

    // Set the root background colour and switch the status bar icons between
    // dark and light according to the colour's luminance.
    fun applyStatusBarStyle(color: Int) {
        rootView.setBackgroundColor(color)
        val window = getWindow()
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // A light colour such as white (luminance 1.0) gives dark icons. Black (luminance 0) gives
        // light icons.
        controller.isAppearanceLightStatusBars = ColorUtils.calculateLuminance(color) > 0.5
    }

    fun createImageUri(): Uri {
// 用时间戳创建文件名
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_${timeStamp}.jpg"

// 获取外部存储的图片目录
        val storageDir = getExternalFilesDir("Pictures")
        val imageFile = File(storageDir, imageFileName)

        // The authority must match a FileProvider declared for packageName plus ".fileprovider",
        // or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
            this,
            "${packageName}.fileprovider",
            imageFile
        )
    }

}
