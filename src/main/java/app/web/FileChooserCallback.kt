/*
 * Handles two activity results for CustomWebActivity's upload flow, chosen by kind. Kind 0
 * receives the map from a multiple-permission request. Any other kind receives the chooser's
 * ActivityResult. Each path either opens the chooser or answers the host's filePathCallback and
 * clears it, provided a callback is pending.
 */
package app.web

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.dispatch.ToastUtil
import com.rallenix.kugame.appgame.CustomWebActivity

internal class FileChooserCallback(
    private val activity: CustomWebActivity,
    private val kind: Int,
) : ActivityResultCallback<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(value: Any?) {
        when (kind) {
            0 -> {
                // 权限请求结果回调
                val permissions: Map<String, Boolean> = value as Map<String, Boolean>
                Log.d(CustomWebActivity.TAG, "权限请求结果: $permissions")

                val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // A missing key counts as denied, because null == true is false.
                    permissions[Manifest.permission.READ_MEDIA_IMAGES] == true
                } else {
                    permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == true
                }
                val cameraPermission = permissions[Manifest.permission.CAMERA] == true

                Log.d(
                    CustomWebActivity.TAG,
                    "存储权限: $storagePermission, 相机权限: $cameraPermission",
                )

                // 只要存储权限就能选图片
                if (storagePermission) {
                    if (!cameraPermission) {
                        ToastUtil.show("相机权限未授予，只能从相册选择图片")
                    }
                    activity.openFileChooser()
                } else {
                    ToastUtil.show("需要存储权限才能选择图片")
                    // Answering null cancels the upload on the page, and clearing the field lets
                    // the next chooser request start fresh.
                    activity.filePathCallback?.onReceiveValue(null)
                    activity.filePathCallback = null
                }
            }
            else -> {
                // 文件选择结果
                val result = value as ActivityResult
                val resultCode = result.resultCode
                val data = result.data

                // With no pending callback there is nothing to answer, and cameraImageUri is left
                // untouched.
                if (activity.filePathCallback == null) return
                var results: Array<Uri>? = null
                if (resultCode == Activity.RESULT_OK) {
                    // 相册选图
                    val dataUri = data?.data
                    // A gallery pick puts its URI in the result intent. When there is none, the
                    // host's cameraImageUri is used if it is set.
                    if (dataUri != null) {
                        results = arrayOf(dataUri)
                    } else {
                        // 相机拍照
                        activity.cameraImageUri?.let {
                            results = arrayOf(it)
                        }
                    }
                }

                // results stays null on cancel or when neither URI exists, which tells the page
                // that nothing was chosen.
                activity.filePathCallback?.onReceiveValue(results)
                activity.filePathCallback = null
                activity.cameraImageUri = null
            }
        }
    }
}
