/*
 * Bridges a web page to the Android host through @JavascriptInterface methods. They copy text to
 * the clipboard, send share links to a chosen app or a plain view intent, open the browser or new
 * WebViewActivity screens, and return tokens and the push registration ID. Image sharing checks
 * permissions, then either downloads an http URL with Glide or decodes a data-URL string, inserts
 * the bitmap into MediaStore, resolves its file path and opens a share chooser. shareImage sets
 * the shared shareTxt field, and saveImageToAlbum reads it later. init registers
 * pickImageLauncher, so the object must be built before the activity reaches STARTED, as
 * registerForActivityResult requires.
 */
package com.rallenix.kugame.appgame.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ShareCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.engagelab.privates.core.api.MTCorePrivatesApi
import com.rallenix.kugame.appgame.BaseApplication
import com.rallenix.kugame.appgame.WebViewActivity
import app.dispatch.ToastUtil
import java.io.File
import java.io.IOException
import x8.v_2
import z5.i_2

class WebViewCallback(private val activity: AppCompatActivity) {
    /**
     * Holds one empty string only until init replaces the whole list.
     */
    private var permissions: ArrayList<String> = arrayListOf("")
    val pickImageLauncher: ActivityResultLauncher<String>
    /**
     * shareImage writes this and saveImageToAlbum reads it after the save, which may be
     * asynchronous, so the most recent shareImage text is the one attached.
     */
    private var shareTxt = ""
    val imagePicker: ImagePicker = ImagePicker(activity)
    private var clipboardManager: ClipboardManager =
        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    var playId = 0
    var streamID: Int = 0

    init {
        // Example: osVersion 34 gives [READ_MEDIA_IMAGES]; osVersion 28 gives
        // [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] once the pre-Q check below adds the
        // write permission.
        if (BaseApplication.osVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissions = arrayListOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            permissions = arrayListOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // 低于Android 10时保存到相册还需要写权限
        if (BaseApplication.osVersion < Build.VERSION_CODES.Q) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The GetContent contract delivers the chosen content URI, or null when the picker is
        // dismissed; this callback only takes the permission and logs the resolved path, handing
        // the result nowhere else.
        pickImageLauncher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            Log.d("ImagePicker", "pickImageLauncher callback, uri=$uri")
            if (uri != null) {
                try {
                    // takePersistableUriPermission throws SecurityException when the provider
                    // granted no persistable permission, so the failure is caught and logged and
                    // the path lookup still runs.
                    activity.contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    Log.d("ImagePicker", "takePersistableUriPermission success")
                } catch (e: Exception) {
                    Log.e("ImagePicker", "Failed to take persistable permission: ${e.message}")
                }

                // The empty string here marks any lookup failure, since _getRealPathFromURI
                // catches every exception.
                val realPath = _getRealPathFromURI(uri)
                Log.d("ImagePicker", "openImagePicker getRealPath: $realPath")

                if (realPath.isNotEmpty()) {
                    Log.d("ImagePicker", "final result: $realPath")
                } else {
                    Log.d("ImagePicker", "getRealPath returned empty, using uri: $uri")
                }
            } else {
                Log.d("ImagePicker", "User cancelled selection or uri is null")
            }
        }
    }

    private fun isNotEmpty(o: Any?): Boolean {
        return !isEmpty(o)
    }

    /**
     * Only null and the exact empty string count as empty; "  " or any non-String object is not
     * empty.
     */
    private fun isEmpty(o: Any?): Boolean {
        return o == null || "" == o
    }

    @Suppress("unused")
    fun download(url: String) {}

    @Suppress("unused")
    @JavascriptInterface
    fun copyText(text: String?, toast: String?) {
        Log.d("webCallback", "copyText: $text")
        val clip: ClipData = ClipData.newPlainText("text", text)
        clipboardManager.setPrimaryClip(clip)
        // A null or "" toast suppresses the message, which is how shareUrl copies without a second
        // toast.
        if (isNotEmpty(toast)) {
            Toast.show(toast!!)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun shareUrl(url: String) {
        // sms: links skip the text extraction and open directly through the system view handler.
        if (url.startsWith("sms:")) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                url.toUri()
            )
            activity.startActivity(intent)
            return
        }
        // The target package comes from the first keyword found in branch order, case-insensitive
        // for every branch but the last; a URL matching two keywords gets the earlier branch's
        // package, and a URL matching none opens through a plain view intent and returns.
        var shareTxt: String?
        val packageName: String? =
            if (url.contains("telegram", true)) {
                "org.telegram.messenger.web"
            } else if (url.contains("whatsapp", true)) {
                "com.whatsapp"
            } else if (url.contains("facebook", true)) {
                "com.facebook.katana"
            } else if (url.contains("line.me", true)) {
                "jp.naver.line.android"
            } else if (url.contains("twitter", true)) {
                "com.twitter.android"
            } else if (url.contains("instagram", true)) {
                "com.instagram.android"
            } else if (url.contains("imo.im", true)) {
                "com.imo.android.imoim"
            } else if (url.contains("zalo.me")) {
                "com.zing.zalo"
            } else {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    url.toUri()
                )
                activity.startActivity(intent)
                return
            }

        // The text query parameter becomes the share text, and url, when present, is appended
        // after a newline and two spaces; for ?text=Hi&url=x the result is "Hi\n  x", since
        // getQueryParameter decodes percent-escapes.
        val uri = url.toUri()
        val text = uri.getQueryParameter("text")
        shareTxt = ""
        if (isNotEmpty(text)) {
            shareTxt = text
            Toast.show(BaseApplication.baseUrl)
            uri.getQueryParameter("url")?.let { shareTxt += "\n  " + it }
            copyText(shareTxt, "")
        }
        Log.d("WebViewCallback", "分享文本=>$shareTxt")
        // With no text parameter the send intent still starts with an empty EXTRA_TEXT; shareUrl
        // views the original URI only when shareText returns false.
        val shareText = shareText(shareTxt!!, packageName)
        if (!shareText) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                uri
            )
            activity.startActivity(intent)
        }
    }

    /**
     * 调用系统方法分享文本
     */
    private fun shareText(shareText: String, packageName: String?): Boolean {
        // Returns true once startActivity returns; an ActivityNotFoundException, as when the
        // pinned package is not installed, is caught and yields false.
        try {
            Log.d("shareText", "shareText: $packageName")
            val intent = Intent()
            intent.setAction(Intent.ACTION_SEND)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // A null package leaves the send open to any app that handles text/plain, but shareUrl
            // passes a non-null package on every path that reaches this call.
            if (packageName != null) {
                intent.setPackage(packageName)
            }
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_TEXT, shareText) // 添加需要分享的内容
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @Suppress("unused")
    @JavascriptInterface
    fun setShareText(str: String) {
        // shareUrl shows this value in a toast when a share link carries text.
        BaseApplication.baseUrl = str
    }

    @Suppress("unused")
    @JavascriptInterface
    fun setExitGameLang(str: String) {
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getDeviceInfo(): String {
        // Returns BaseApplication.updateToken unchanged.
        return BaseApplication.updateToken
    }

    /**
     * 申请相册权限后分享图片
     */
    @Suppress("unused")
    @JavascriptInterface
    fun shareImage(uri: String, txt: String) {
        // Kept in the field rather than passed along, because saveImageToAlbum reads it after the
        // download or decode finishes.
        shareTxt = txt
        Log.d("WebViewCallback", "shareImage:$shareTxt ")
        g9.a_2(activity)
            .j(permissions)
            .n(object : z5.h_2 {
                // With doNotAskAgain true, the error toast is followed by passing the denied list
                // on with request code 1025; otherwise only the toast appears.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        Toast.showError("permanently denied authorization, please manually grant album permission")
                        val intent = z5.j.a(activity, permissions)
                        i_2.F(
                            v_2(activity),
                            intent,
                            1025
                        )
                    } else {
                        Toast.showError("failed to obtain album permission")
                    }
                }

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        if (uri.startsWith("http")) {
                            saveImgToLocal(uri)
                        } else {
                            shareBase64Image(uri)
                        }
                    } else {
                        ToastUtil.showToast(
                            "请授权"
                        )
                    }
                }
            })
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openBrowser(url: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            url.toUri()
        )
        activity.startActivity(intent)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun closeGame() {
    }

    @Suppress("unused")
    @JavascriptInterface
    fun exitGame() {
        // The flag is set before finish, and the cast throws ClassCastException if this object was
        // built with a different activity type.
        BaseApplication.needsRefresh = true
        (activity as WebViewActivity).finish()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openGame(data: String, token: String, url: String) {
        // Stacks a new WebViewActivity with data, token and url extras; openGameUrl does the same
        // with url only, and both set needsRefresh before starting.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("token", token)
        intent.putExtra("url", url)
        BaseApplication.needsRefresh = true
        activity.startActivity(intent)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openGameUrl(url: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url", url)
        BaseApplication.needsRefresh = true
        activity.startActivity(intent)
    }

    @SuppressLint("HardwareIds")
    @Suppress("unused")
    @JavascriptInterface
    fun getRegId(): String {
        // Queries the registration ID from the push SDK on each call instead of caching it.
        val registrationID: String = MTCorePrivatesApi.getRegistrationId(activity)
        Log.d("mPush", "getRegId => $registrationID")
        return registrationID
    }

    /**
     * 动态申请相册权限
     */
    @Suppress("unused")
    @JavascriptInterface
    fun openImagePicker() {
        g9.a_2(activity)
            .j(permissions)
            .n(object : z5.h_2 {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        Toast.showError("permanently denied authorization, please manually grant album permission")
                        val intent = z5.j.a(activity, permissions)
                        i_2.F(
                            v_2(activity),
                            intent,
                            1025
                        )
                    } else {
                        Toast.showError("failed to obtain album permission")
                    }
                }

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        // Posting to the UI thread ensures launch runs there whatever thread
                        // delivers the permission result; the picked URI arrives in the callback
                        // registered in init.
                        activity.runOnUiThread {
                            Log.d("ImagePicker", "openImagePicker: starting launcher.launch()")
                            pickImageLauncher.launch("image/*")
                        }
                    } else {
                        ToastUtil.showToast(
                            "failed to obtain album permission"
                        )
                    }
                }
            })
    }

    /**
     * 保存图片到相册
     */
    @Throws(IOException::class)
    fun saveImageToAlbum(filePath: String?, imageData: ByteArray) {
        // The first decode only fills options with the image bounds; the second decodes fully with
        // inSampleSize 1, meaning full resolution.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)
        options.inJustDecodeBounds = false
        // 计算图片缩放比例
        options.inSampleSize = 1
        var bitmap: Bitmap? = null
        try {
            // insertImage returns the new content URI as a string, or null, which ends the method
            // with a toast; the URI is then turned into a file path, announced to the media
            // scanner and shared with shareTxt.
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)

            // 保存到媒体库
            val path =
                MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, null, null)
                    ?: return ToastUtil.showToast("图片保存失败")
            // 从系统保存库 拿到图片的真实路径
            val realPathFromURI = getRealPathFromURI(path.toUri())
            // 发送广播通知系统相册更新
            activity.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    realPathFromURI?.toUri()
                )
            )
            // 打开系统分享面板
            share(realPathFromURI!!, shareTxt)
        } finally {
            // Recycling in finally frees the pixel memory whether saving succeeds or throws, and
            // by then MediaStore has already written the image.
            bitmap?.recycle()
        }
    }

    /**
     * 拿到图片的真实路径
     */
    @Throws(IOException::class)
    fun getRealPathFromURI(uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = activity.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            cursor.use {
                val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                it.moveToFirst()
                return it.getString(columnIndex)
            }
        }
        return uri.path
    }

    /**
     * 拿到图片的真实路径，失败时返回空字符串
     */
    fun _getRealPathFromURI(uri: Uri?): String {
        // Does the same lookup as getRealPathFromURI, but a null uri, null cursor, missing column
        // or empty result throws inside try and becomes "", and finally closes any cursor left
        // open.
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        try {
            cursor = activity.contentResolver.query(uri!!, projection, null, null, null)
            val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(columnIndex)
        } catch (e: Exception) {
            return ""
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * 使用Glide加载图片
     */
    private fun saveImgToLocal(url: String) {
        // downloadOnly caches the URL's bytes on disk and passes the cached File to
        // onResourceReady; preload starts the request without a view target.
        Glide.with(activity)
            .downloadOnly()
            .load(url)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e("WebViewCallback", "图片下载失败: ${e?.message}")
                    ToastUtil.showToast("图片保存失败")
                    return false // 允许 Glide 继续处理错误
                }

                override fun onResourceReady(
                    resource: File,
                    model: Any,
                    target: Target<File>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    val filename: String = url.substring(url.lastIndexOf("/") + 1)
                    Log.d("download", "onResourceReady: $filename")
                    // The whole downloaded file is loaded into memory before decoding.
                    val imageData = resource.readBytes()
                    saveImageToAlbum(filename, imageData) // ⚠ 可能存在 IO 操作，确保后台线程
                    return false // 允许 Glide 继续处理资源
                }

            })
            .preload()
    }

    /**
     * 分享Base64图片
     */
    private fun shareBase64Image(base64Image: String) {
        try {
            Log.d("WebViewCallback", "onResourceReady: $base64Image")
            // Keeps the second comma-separated segment of a data URL, so
            // "data:image/png;base64,AAAA" yields "AAAA"; a string with no comma throws
            // IndexOutOfBoundsException and invalid Base64 throws IllegalArgumentException, and
            // the catch only logs both.
            val imageBytes =
                Base64.decode(base64Image.split(",")[1], Base64.DEFAULT)
            saveImageToAlbum("", imageBytes)
        } catch (e: Exception) {
            Log.d("download-----", "err: " + e.message)
        }
    }

    // 分享刚才的图片
    @SuppressLint("UseKtx")
    private fun share(realPath: String, contentText: String) {
        try {
            Log.d("WebViewCallback", "VERSION: ${Build.VERSION.SDK_INT}")
            Log.d("WebViewCallback", "shareText: $contentText")
            // FileProvider turns the path into a content URI under the authority packageName +
            // ".fileprovider" and throws IllegalArgumentException if the file lies outside the
            // provider's configured roots, which the catch only logs.
            val imageFile = File(realPath)
            val uri: Uri? = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                imageFile
            )
            // The builder's own intent is edited directly, so the type, text and subject set here
            // go into the chooser that startChooser wraps around it.
            val intentBuilder = ShareCompat.IntentBuilder(activity)
            val intent = intentBuilder.intent
            intent.setType("image/png")
            if (uri != null) {
                intentBuilder.addStream(uri)
            }
            intent.putExtra(Intent.EXTRA_TEXT, contentText as CharSequence)
            intent.putExtra(Intent.EXTRA_SUBJECT, contentText)
            intentBuilder.setChooserTitle("share")
            intentBuilder.startChooser()
        } catch (e: Exception) {
            Log.d("download-----", "err: " + e.message)
        }
    }

}
