/*
 * Holds process-wide state in the companion object and sets the app up in onCreate. The companion
 * keeps the application context, version code, refresh flag, update settings, package code and a
 * list of page origins, which other classes read and write directly. onCreate fills appContext and
 * osVersion first, creates and destroys one WebView, sets up the ToastUtil state once, reads the
 * pkgCode meta-data and starts a MessageTask on a new thread. CustomWebActivity calls initXUpdate
 * lazily and at most once, under a lock. applyConfig adds a config's page origin to entries.
 */
package com.rallenix.kugame.appgame

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import app.dispatch.ActivityTracker
import app.dispatch.MessageTask
import app.dispatch.ToastManager
import app.dispatch.ToastUtil
import app.misc.ValueDispatcher
import com.rallenix.kugame.appgame.utils.LandingDomain
import com.rallenix.kugame.appgame.utils.OKHttpUpdateHttpService
import com.xuexiang.xupdate.entity.UpdateError
import config.ConfigResult
import k6.i_2
import n6.b_2
import r6.d_2

class BaseApplication : Application() {
    companion object {
        var appContext: Context? = null
        var versionCode: Int = 0
        var needsRefresh = false

        var updateInitialized = false
        var updateChecked = false
        var entries = mutableListOf<String>()
        var updateUrl: String = ""
        var baseUrl: String = ""
        var packageCode: String = "master"
        var updateToken: String = ""
        var osVersion: Int = 0

        /**
         * Throws NullPointerException if called before onCreate has set appContext.
         */
        fun getContext(): Context = appContext!!

        /** Keeps what the app uses from a config (the config load's and the update check's). */
        fun applyConfig(config: ConfigResult) {
            // The home page's origin: a page reaching it is closed and the game page refreshed.
            val origin = LandingDomain.originOf(config.pageUrl)
            // A null origin is skipped, and the contains check keeps each origin in entries only
            // once.
            if (origin != null && !entries.contains(origin)) entries.add(origin)
        }

        fun initXUpdate(context: BaseApplication) {
            // Falls back to -1 when d_2.g returns null. versionName falls back to an empty string
            // in the same way.
            versionCode = d_2.g(context)?.versionCode ?: -1
            val versionName = d_2.g(context)?.versionName ?: ""
            Log.d("XUpdate", "versionCode => $versionCode -versionName $versionName")
            i_2.a().apply {
                if (!TextUtils.isEmpty("[XUpdate]")) {
                    b_2.c = true
                    b_2.d = 0
                    b_2.b = "[XUpdate]"
                } else {
                    b_2.c = false
                    b_2.d = 10
                    b_2.b = ""
                }
                b_2.a("设置全局是否只在wifi下进行版本更新检查:" + false).also {
                    c = false
                }
                b_2.a("设置全局是否使用的是Get请求:" + true).also {
                    b = true
                }
                b_2.a("设置全局是否是自动版本更新模式:" + false)
                c(versionCode, "versionCode")
                b_2.a = ValueDispatcher(17)
                c(context.packageName, "appKey")

                val httpService: OKHttpUpdateHttpService = OKHttpUpdateHttpService()
                b_2.a("设置全局更新网络请求服务:" + OKHttpUpdateHttpService::class.java.canonicalName).also {
                    h = httpService
                }
                g = context
            }
            UpdateError.init(context)
        }

    }

    override fun onCreate() {
        appContext = applicationContext
        osVersion = Build.VERSION.SDK_INT

        // appContext and osVersion are set before super.onCreate, so they are already filled when
        // anything runs during it.
        super.onCreate()

        try {
            // A failure here is only logged and does not stop startup.
            WebView(this).destroy()
        } catch (e: Exception) {
            Log.e("BaseApplication", "WebView 预热失败", e)
        }

        // 首次启动时初始化全局状态，并注册 Activity 生命周期回调
        val style = ToastUtil.style
        // Runs when any of the three ToastUtil pieces is missing. An existing style is kept, and
        // d7.c_2() is used only when style is null.
        if (ToastUtil.application == null || ToastUtil.manager == null || style == null) {
            ToastUtil.application = this
            val tracker = ActivityTracker.getInstance()
            this.registerActivityLifecycleCallbacks(tracker)
            val manager = ToastManager()
            ToastUtil.manager = manager
            manager.application = ToastUtil.application
            ToastUtil.style = style ?: d7.c_2()
        }

        Log.d(
            "Application",
            "BaseApplication-packageName: $packageName"
        );

        val packageInfo =
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // metaData is null when the manifest has none, and the safe call then leaves packageCode
        // at "master". The template turns any type into text, so an integer pkgCode of 12 becomes
        // "12".
        val bundle = packageInfo.metaData;
        if (bundle?.get("pkgCode") != null) {
            packageCode = "${bundle.get("pkgCode")}";
        }

        Log.d(
            "Application",
            "osVersion: $osVersion"
        );
        Log.d(
            "Application",
            "BaseApplication-pkgCode: $packageCode"
        );

        // Runs on its own thread, so onCreate does not wait for it.
        Thread(MessageTask(this, 14)).start();


    }
}
