/*
 * Routes WebChromeClient callbacks to one of two host activities chosen by kind: kind 0 casts the
 * stored activity to CustomWebActivity, and any other value casts it to WebBrowserActivity. For
 * kind 0 it feeds progress to the host's bar, grants geolocation prompts and starts the upload
 * flow, which shares filePathCallback with the host and with FileChooserCallback. Other kinds
 * update the bound progress bar and toolbar title and otherwise use platform defaults. Because
 * every branch uses an unchecked cast, kind must match the real host type.
 */
package app.web

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.rallenix.kugame.appgame.CustomWebActivity
import com.rallenix.kugame.appgame.WebBrowserActivity

/**
 * WebChromeClient 实现，kind 区分 host：
 *
 *   kind = 0 -> CustomWebActivity（progressBar + filePathCallback 文件上传 + 摄像头权限 + 定位授权）
 *   其他     -> WebBrowserActivity（进度条 + toolbar 标题）
 */
internal class ChromeClient(
    private val activity: AppCompatActivity,
    private val kind: Int = 0,
) : WebChromeClient() {
    @Suppress("DEPRECATION")
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?,
    ) {
        when (kind) {
            // Every origin is granted without asking the user, and the false flag means the grant
            // is not retained, so the prompt returns on the next request.
            0 -> callback?.invoke(origin, true, false)
            else -> super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        when (kind) {
            0 -> {
                super.onProgressChanged(view, newProgress)
                val host = activity as CustomWebActivity
                host.progressBar.progress = newProgress
                // The bar is hidden once progress reaches 100; WebViewClientImpl's page-start
                // handler shows it again for the next load.
                if (newProgress >= 100) {
                    host.progressBar.visibility = View.GONE
                }
            }
            else -> {
                super.onProgressChanged(view, newProgress)
                val host = activity as WebBrowserActivity
                host.binding.progressBar.progress = newProgress
                if (newProgress >= 100) {
                    host.binding.progressBar.visibility = View.GONE
                }
            }
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        when (kind) {
            0 -> {
                super.onReceivedTitle(view, title)
                Log.d(CustomWebActivity.TAG, "onReceivedTitle: $title")
            }
            else -> {
                super.onReceivedTitle(view, title)
                // WebBrowserActivity 用页面标题作 toolbar title
                (activity as WebBrowserActivity).binding.toolbar.title = title
            }
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean {
        return when (kind) {
            0 -> {
                val host = activity as CustomWebActivity
                // 保存回调
                host.filePathCallback?.onReceiveValue(null)
                // A pending callback is answered with null before it is replaced, so the earlier
                // chooser request is closed before the new one is stored.
                host.filePathCallback = filePathCallback

                // On Android 13 (TIRAMISU) and later, image access is READ_MEDIA_IMAGES; older
                // versions need READ_EXTERNAL_STORAGE.
                val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.checkSelfPermission(host, Manifest.permission.READ_MEDIA_IMAGES) ==
                        PackageManager.PERMISSION_GRANTED
                } else {
                    ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED
                }
                // The camera state is only logged; the branch below depends on storage access
                // alone.
                val hasCamera = ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED

                Log.d(CustomWebActivity.TAG, "权限检查 - 相机: $hasCamera, 存储: $hasPermission")

                if (!hasPermission) {
                    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
                    } else {
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    }
                    // The camera is requested together with storage, and FileChooserCallback kind
                    // 0 receives the result map through the host's permissionLauncher and decides
                    // whether to open the chooser.
                    host.permissionLauncher.launch(permissions)
                } else {
                    host.openFileChooser()
                }

                // Returning true tells WebView the app has taken filePathCallback and will answer
                // it later.
                true
            }
            else -> {
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
    }
}
