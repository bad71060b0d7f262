/*
 * Lets an activity get an image Uri either from the document picker or from the camera, reporting
 * it through a callback. Both launchers are registered while the object is constructed, so it must
 * be created before the activity reaches the started state. Each pick or photo call stores its
 * callback, replacing any earlier one. The launcher's result later invokes that callback with the
 * Uri, or with null on cancel or failure.
 */
package com.rallenix.kugame.appgame.utils

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 相册/相机选择器，封装 Activity Result API
 */
class ImagePicker(
    private val activity: AppCompatActivity
) {
    private var tempPhotoFile: File? = null
    /**
     * Persistable read permission keeps the Uri readable after a restart. If the provider refuses
     * it, the error is only logged and the Uri is still delivered.
     */
    private val pickImageLauncher: ActivityResultLauncher<Array<String>> = activity.registerForActivityResult(
        ActivityResultContracts.OpenDocument(),
        { uri: Uri? ->
            Log.d("ImagePicker", "pickImageLauncher callback: $uri")
            if (uri != null) {
                try {
                    // 持久化读取权限，防止无权访问
                    activity.contentResolver.takePersistableUriPermission(
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: Exception) {
                    Log.e("ImagePicker", "Failed to take persistable permission: ${e.message}")
                }
            } else {
                Log.d("ImagePicker", "User cancelled image selection")
            }
            activity.runOnUiThread {
                pickCallback?.invoke(uri)
            }
        }
    )
    private val takePhotoLauncher: ActivityResultLauncher<Uri> = activity.registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && tempPhotoFile != null) {
            // The Uri is rebuilt from tempPhotoFile rather than kept from takePhoto; both resolve
            // through the same fileprovider authority.
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                tempPhotoFile!!
            )
            cameraCallback?.invoke(uri)
        } else {
            cameraCallback?.invoke(null)
        }
    }

    private var pickCallback: ((Uri?) -> Unit)? = null
    private var cameraCallback: ((Uri?) -> Unit)? = null

    // 调用相册
    fun pickImage(onResult: (Uri?) -> Unit) {
        Log.d("ImagePicker", "pickImage called")
        pickCallback = onResult
        Log.d("ImagePicker", "pickCallback set: $onResult")
        pickImageLauncher.launch(
            arrayOf("image/*")
        )
        Log.d("ImagePicker", "pickImageLauncher launched")
    }

    // 调用拍照
    fun takePhoto(onResult: (Uri?) -> Unit) {
        cameraCallback = onResult
        try {
            tempPhotoFile = createImageFile()
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                tempPhotoFile!!
            )
            takePhotoLauncher.launch(uri)
        } catch (e: Exception) {
            // A file or FileProvider failure reports null at once, without opening the camera.
            onResult(null)
        }
    }

    // 创建拍照图片文件
    private fun createImageFile(): File {
        // The timestamp only prefixes the name. createTempFile appends random characters, so two
        // photos taken in the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "IMG_${timeStamp}_",
            ".jpg",
            storageDir
        )
    }
}
