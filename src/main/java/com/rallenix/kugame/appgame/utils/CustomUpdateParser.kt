/*
 * Turns the server's config JSON into an update offer for the update library. It decodes the text
 * into ConfigResult, passes the whole config to BaseApplication, then compares a number taken from
 * appOnlineVersion with the app's own versionCode. An offer is forced, announced by notification,
 * and points at appDumpUrl with a timestamp query added. When no offer applies, the result is
 * null. Parsing is synchronous, and checkExit is a separate exit prompt.
 */
package com.rallenix.kugame.appgame.utils

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.rallenix.kugame.appgame.BaseApplication
import com.xuexiang.xupdate.entity.UpdateEntity
import config.ConfigResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import l6.a_2
import o6.d_2

class CustomUpdateParser : d_2 {

    override fun parseJson(json: String?): UpdateEntity? {

        val format = Json { configureJson(this) }

        // The config is applied before any version check, so it takes effect even when no update
        // is offered. A malformed body throws here, outside the try below, so that error reaches
        // the caller.
        val config = format.decodeFromString(ConfigResult.serializer(), json!!)

        BaseApplication.applyConfig(config)
        val url = config.appDumpUrl
        val appOnlineVersion = config.appOnlineVersion
        var entity: UpdateEntity? = null

        if (!appOnlineVersion.isNullOrEmpty() && url.isNotBlank()) {
            Log.d("XUpdate", "服务端版本1: $appOnlineVersion")

            try {
                // Strips uppercase V, T and P and every dot, so "V1.2.3" becomes "123". Any other
                // character left over makes toInt throw.
                val cleaned = appOnlineVersion
                    .replace("V", "") // 移除大写V
                    .replace("T", "") // 移除大写T
                    .replace("P", "") // 移除大写P
                    .replace(".", "")
                    .trim()
                val serverVersion = cleaned.toInt()
                Log.d("XUpdate", "客户端版本:${BaseApplication.versionCode} 服务端版本: ${serverVersion}")

                // Example: versionCode 120 against "V1.2.3" gives 120 < 123, so an update is
                // offered. An equal or higher code falls through to return null.
                if (BaseApplication.versionCode < serverVersion) {
                    entity = UpdateEntity().apply {
                        setHasUpdate(true)
                        setVersionCode(BaseApplication.versionCode)
                        setVersionName(appOnlineVersion)
                        // 更新内容
                        setUpdateContent("upgrade to the latest version")
                        // 是否显示通知
                        setShowNotification(true)
                        // 是否强制更新
                        setForce(true)
                        // 设置apk大小
                        setSize(3069L)
                        // 设置下载地址
                        setDownloadUrl("${url}?t=${System.currentTimeMillis()}")
                    }
                    return entity
                }
            } catch (e: Exception) {
                // 版本号无法解析时，直接提示更新
                if (BaseApplication.versionCode < 9999999) {
                    // Reached when the cleaned version is not a whole number, for example "1.2.3b"
                    // becoming "123b". The offer matches the one above, but is made whenever
                    // versionCode is below the fixed limit.
                    entity = UpdateEntity().apply {
                        setHasUpdate(true)
                        setVersionCode(BaseApplication.versionCode)
                        setVersionName(appOnlineVersion)
                        // 更新内容
                        setUpdateContent("upgrade to the latest version")
                        // 是否显示通知
                        setShowNotification(true)
                        // 是否强制更新
                        setForce(true)
                        // 设置apk大小
                        setSize(3069L)
                        // 设置下载地址

                        setDownloadUrl("${url}?t=${System.currentTimeMillis()}")
                    }
                    return entity
                }

            }

        }
        // Null means no update: the url is blank, the version is empty, or the version is not
        // newer than the app's.
        return entity
    }

    override fun parseJson(json: String?, callback: a_2?) {

    }

    override fun isAsyncParser(): Boolean {
        return false
    }

    // Asks whether to leave the game and closes the page on confirm.
    fun checkExit(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("Exit the game?")
            .setPositiveButton("confirm") { _, _ -> activity.finish() }
            .setNegativeButton("cancel", null)
            .show()
    }

    companion object {
        // The server's JSON has more keys than ConfigResult: unknown keys are skipped.
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
            // Lenient mode also accepts unquoted keys and string values.
            builder.isLenient = true
        }
    }
}
