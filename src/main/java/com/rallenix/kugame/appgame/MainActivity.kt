/*
 * Runs the launch screen: after optional notification-permission handling it calls init, which
 * shows the full-screen overlay and fetches a remote config from a list of server URLs through
 * Http.getAsync. A ConfigCallback handles each response. When a config is parsed, the overlay is
 * hidden and the result goes to ConfigManager.instance. When the list is used up, loadConfig
 * starts again at the first URL up to maxRetries times, then hands off to UiTask. showErrorDialog
 * shows a failure dialog whose action re-enters init, and initialized keeps onCreate from starting
 * init twice in one instance.
 */
package com.rallenix.kugame.appgame

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible

import app.misc.ValueDispatcher

import com.bumptech.glide.c_2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.rallenix.kugame.appgame.utils.Http

import app.web.R
import app.web.databinding.ActivityMainBinding

import androidx.appcompat.app.AlertDialog
import app.web.UiTask
import config.ConfigResult

class MainActivity : AppCompatActivity() {

    companion object {
        val TAG: String = MainActivity::class.simpleName!!
    }

    lateinit var binding: ActivityMainBinding


    private var lastUpdateTime: Long = 0
    /**
     * Counts full passes over the server list; init sets it back to zero before each load cycle.
     */
    var retryCount: Int = 0
    private var initialized: Boolean = false
    val gson: Gson = GsonBuilder().create()
    private val timeoutMillis = 2000L
    /**
     * With six URLs and three retries, the end of the list is reached at most four times before
     * UiTask takes over.
     */
    private val maxRetries = 3 // 最大重试次数

    // -Dconfig.servers=<url>,<url> replaces the list (runs and tests on one machine).
    fun getServerUrls() = System.getProperty("config.servers")?.split(",")?.let { ArrayList(it) } ?: arrayListOf(
        "https://config-a.example/1035/prod-serverlist.json",
        "https://config-b.example/1035/prod-serverlist.json",
        "https://config-c.example/1035/prod-serverlist.json",
        "https://config-d.example/1035/prod-serverlist.json",
        "https://config-e.example/1035/prod-serverlist.json",
        "https://config-f.example/1035/prod-serverlist.json"
    )

    /**
     * Starts a load cycle, both from onCreate and from the error dialog's action; zeroing
     * retryCount gives every cycle its full retry budget.
     */
    fun init() {
        Log.d(TAG, "init: ${BaseApplication.packageCode}-${1035}")

        retryCount = 0
        runOnUiThread { showUiTask(2) }

        // Starts at the first server and passes the package code as the channel to every
        // ConfigCallback.
        loadConfig(0, BaseApplication.packageCode)
    }

    /**
     * Requests only the URL at index and never advances index itself, so moving on to the next
     * server is left to ConfigCallback.
     */
    fun loadConfig(index: Int, channel: String) {
        Log.d(TAG, "loadConfig: $index, retryCount: $retryCount")
        // Past the end of the list with six URLs, index 6 and retryCount 2, the count becomes 3
        // and loading restarts at 0; the next time index reaches 6, retryCount equals maxRetries
        // and UiTask runs instead.
        if (index >= getServerUrls().size) {
            if (retryCount < maxRetries) {
                retryCount++
                Log.d(TAG, "Retry loading config, attempt: $retryCount")
                // The sleep blocks whichever thread reached the end of the list, and the restart
                // is a direct recursive call on that same thread.
                Thread.sleep(1000) // 重试前等待1秒
                loadConfig(0, channel) // 从头开始重试
                return
            } else {
                runOnUiThread(UiTask(this, 1))
                return
            }
        }



        val url = getServerUrls()[index]
        Log.d(TAG, "loadConfig-URL: $url")
        // The millisecond timestamp query makes each request URL distinct, so a cached copy is not
        // reused.
        Http.getAsync(
            "$url?t=${System.currentTimeMillis()}",
            object : ConfigCallback(index, this, channel, url) {
                // Repeats the request for the same URL with a fresh timestamp and passes this same
                // callback, so its index, channel and url carry over.
                override fun onOKClick() {

                    Http.getAsync(
                        this.url + "?t=" + System.currentTimeMillis(),
                        this
                    )
                }

                override fun didFinishLoadingConfig(info: String) {

                }

                // Success path: hides the overlay (mode 0) and hands the parsed ConfigResult to
                // the shared ConfigManager.
                override fun loadsUpTheConfigurationInformation(info: String, config: ConfigResult) {
                    runOnUiThread { showUiTask(0) }
                    ConfigManager.instance.loadConfig(config)
                }


            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



// 优化系统UI处理
        val statusBarColor: Int = ContextCompat.getColor(this, R.color.F29)
        val darkStatusIcon: Boolean = false
        val intent = getIntent()
        // 检查是否是从Recent Tasks重启的Activity
        val isFromRecents =
            (intent != null &&
                    (intent.getFlags() and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)


        // 核心检查逻辑
        if (BaseApplication.updateChecked || isFromRecents) {
            // 直接销毁，不执行任何UI初始化
            finish()
            return // 重要：不执行后续代码
        }

        c_2.O(this, statusBarColor)
        c_2.Q(this)
        c_2.z(window, darkStatusIcon)
        // Keeps the screen on and locks portrait for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Status bar icons stay light on a dark background, matching darkStatusIcon being false
        // above.
        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.isAppearanceLightStatusBars = false
        }
        // 确保窗口可获取焦点和输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        // binding is inflated only after the early finish check; showUiTask and showErrorDialog
        // read this lateinit binding, so they throw if called before this line.
        binding = ActivityMainBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.main),
            ValueDispatcher(19)
        )


        // 按名称获取资源ID并设置启动图
        val runLogoResId = resources.getIdentifier(
            "run_logo",
            "drawable",
            packageName
        )

        // getIdentifier returns 0 when no drawable named run_logo exists in this package, so the
        // bundled kugame drawable is used instead.
        if (runLogoResId != 0) {
            val runLogo = getDrawable(runLogoResId)
            binding.logo.setImageDrawable(runLogo)
        } else {
            // 回退方案
            binding.logo.setImageResource(R.drawable.kugame)
        }


        Log.i("Application", "SDK_INT_VERSION:${Build.VERSION.SDK_INT}")

        // The always-enabled callback consumes every back press, and the handler's Boolean result
        // is discarded, so back never finishes or leaves this screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressedCallback()
            }
        })

        // Below Android 13 there is no runtime notification permission, so loading starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!initialized) {
                initialized = true
                init()
            }

            return
        }

        // The followings are needed after SDK_INT_33 version: runtime request feature.
        // 对于Android 13+，检查通知权限
        val requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (!initialized) {
                // The result callback starts loading whether or not permission was granted. The
                // launcher is registered here in onCreate because registerForActivityResult must
                // be called before the activity is started.
                initialized = true
                init()
            }
        }

        // Without the permission, loading waits on a non-cancelable dialog. Confirm launches the
        // system request, whose result then starts init, and cancel finishes the activity without
        // loading.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

            fun requestPermission() = requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

            fun close() = finish()

            // 请求通知权限
            val builder = AlertDialog.Builder(this)
            builder.apply {
                setTitle("Enable notifications")
                setMessage("After enabling notifications, you will receive important updates and personalized content in a timely manner. We promise not to push excessively.")
                setPositiveButton("confirm") { dialog: DialogInterface?, i: Int -> requestPermission() }
                setNegativeButton("cancel") { dialog: DialogInterface?, i: Int -> close() }
                setCancelable(false)
            }.show()

            return
        }

        // Permission already granted: loading starts directly.
        if (!initialized) {
            initialized = true
            init()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Reapplied on every focus gain, for example after the permission dialog or the system
        // prompt closes.
        if (hasFocus) {
            // 隐藏导航栏，粘性沉浸模式
            window.decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        }
    }

    /**
     * Mode 0 hides binding.full, modes 1 and 2 show it, and other values do nothing. Nothing
     * changes once BaseApplication.updateChecked is set. The body is always posted to the UI
     * thread.
     */
    private fun showUiTask(mode: Int) {

        runOnUiThread {

            if (BaseApplication.updateChecked)
                return@runOnUiThread

            when (mode) {
                0 -> {
                    binding.full.apply {
                        isVisible = false
                    }
                }

                1 -> {
                    binding.full.apply {
                        isVisible = true
                    }
                }

                2 -> {
                    binding.full.apply {
                        isVisible = true
                    }
                }
            }
        }
    }

    private fun onBackPressedCallback(): Boolean {
        return true
    }

    /**
     * Uses a generic network message when errorMessage is null or empty; with code 404 the body
     * becomes that message followed by " .on->404".
     */
    fun showErrorDialog(code: Int, errorMessage: String?) {
        runOnUiThread { showUiTask(0) }
        // Hidden directly as well as through the posted showUiTask, which skips the change when
        // updateChecked is set.
        binding.full.isVisible = false
        val msg = if (errorMessage == null || errorMessage.isEmpty()) "network exception, please check if the network settings are turned on" else errorMessage

        c2.c_2(
            this, R.style.color_dialog
        ).apply {

            // Entry timeline, all scaled around the view centre: fade in over 0–90 ms, scale
            // 0.8→1.05 over 0–135 ms, 1.05→0.95 over 135–240 ms, then 0.95→1.0 over 240–300 ms.
            a = AnimationSet(context, null).apply {
                addAnimation(AlphaAnimation(0f, 1f).apply {
                    duration = 90
                })
                addAnimation(ScaleAnimation(0.8f, 1.05f, 0.8f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 135
                })
                addAnimation(ScaleAnimation(1.05f, 0.95f, 1.05f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 105
                    startOffset = 135
                })
                addAnimation(ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 60
                    startOffset = 240
                })
            }

            // Exit: fades out and shrinks to 0.6 together over 150 ms.
            b = AnimationSet(context, null).apply {
                addAnimation(AlphaAnimation(1f, 0f).apply {
                    duration = 150
                })
                addAnimation(ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 150
                })
            }


            h = 2
            i = true
            j = "Error"
            k = "$msg .on->$code"
            l = "Retry"
            // This lambda calls init, so loading restarts from the first server with retryCount
            // back at zero.
            g = { _, _ -> init() }
            show()
        }
    }


}
