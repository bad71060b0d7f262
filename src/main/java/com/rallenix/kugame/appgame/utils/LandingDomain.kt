/*
 * Remembers, per site origin in private SharedPreferences, the landing page that a loaded entry
 * URL ended up on. landingToRemember decides from one load whether the landing origin differs from
 * the entry origin. save, saved and forget store, read and drop that landing under the entry's
 * origin, and withOrigin rewrites a URL onto a remembered origin.
 */
package com.rallenix.kugame.appgame.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.net.URI

object LandingDomain {
    private const val PREFS = "landing_domain"
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun originOf(url: String?): String? {
        val u = try {
            URI(url ?: return null)
        } catch (e: Exception) {
            return null
        }
        val scheme = u.scheme?.lowercase() ?: return null
        if (scheme != "http" && scheme != "https") return null
        val host = u.host ?: return null
        val port = u.port
        return if (port == -1) "$scheme://$host" else "$scheme://$host:$port"
    }

    /** 记住 entryUrl 所在域名对应的落地页 */
    fun save(context: Context, entryUrl: String, landing: String) {
        val key = originOf(entryUrl) ?: return
        prefs(context).edit { putString(key, landing) }
    }

    fun saved(context: Context, entryUrl: String): String? {
        val key = originOf(entryUrl) ?: return null
        return prefs(context).getString(key, null)
    }

    fun forget(context: Context, entryUrl: String) {
        val key = originOf(entryUrl) ?: return
        prefs(context).edit { remove(key) }
    }

    /** 纯函数：给一次成功加载判断要不要记住，以及记成什么。
     *  返回要记住的落地页 origin；不需要记就返回 null（同域名跳转 = 没做转换）。 */
    fun landingToRemember(entryUrl: String, landingUrl: String?): String? {
        val entry = originOf(entryUrl) ?: return null
        val landing = originOf(landingUrl ?: return null) ?: return null
        // 同域名：这次没有跳转，不记
        if (landing == entry) return null
        // 跨域名：这就是落地页，记下来
        return landing
    }

    /** 把 url 的域名部分（origin）整体换成 origin 参数，路径/参数原样保留。 */
    fun withOrigin(url: String, origin: String): String {
        val source = originOf(url) ?: return url
        return origin + url.substring(source.length)
    }
}
