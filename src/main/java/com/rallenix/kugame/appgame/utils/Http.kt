/*
 * Shares one OkHttp client across the app. It is built lazily on the first request, so
 * BaseApplication's context must be available by then. The client caches responses on disk,
 * applies connect, read and write timeouts, checks hostnames with the platform's default verifier,
 * and logs each exchange through LoggingInterceptor. The helpers build GET or POST requests and
 * either return the Call unexecuted or enqueue it with a callback.
 */
package com.rallenix.kugame.appgame.utils

import com.rallenix.kugame.appgame.BaseApplication
import java.io.File
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object Http {
    val TAG = "httpManager"

    private val client by lazy {
        // Disk cache of 10 MiB (10 × 1024 × 1024 bytes), kept in the app's cache directory under
        // http_cache.
        val cache = Cache(
            File(
                BaseApplication.getContext().cacheDir,
                "http_cache"
            ), 10L * 1024 * 1024
        )

        OkHttpClient.Builder().apply {
            cache(cache)
            connectionPool(ConnectionPool())
            authenticator(Authenticator.NONE)
            // 超时设置
            connectTimeout(10L, TimeUnit.SECONDS)
            readTimeout(15L, TimeUnit.SECONDS)
            writeTimeout(15L, TimeUnit.SECONDS)
            // 主机名校验
            val verifier = HostnameVerifier { hostname, session -> verifyHostname(hostname, session) }
            hostnameVerifier(verifier)

            addInterceptor(LoggingInterceptor())
        }.build()
    }

    private fun verifyHostname(
        hostname: String, session: SSLSession
    ): Boolean {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

    /**
     * Only this request sets a User-Agent. The caller must execute or enqueue the returned Call,
     * since nothing is sent until then.
     */
    fun get(url: String): Call {
        val request = Request.Builder().apply {
            url(url)
            header(
                "User-Agent",
                "Mozilla/5.0 (Linux; Android 10; SM-G973F) AppleWebKit/537.36"
            )
        }.build()

        return client.newCall(request)
    }

    fun getAsync(url: String, callback: Callback) {
        val request = Request.Builder().apply {
            url(url)
        }.build()

        client.newCall(request).enqueue(callback)
    }

    fun post(url: String, body: RequestBody): Call {
        val request = Request.Builder().apply {
            url(url)
            method(
                "POST", body
            )
        }.build()

        return client.newCall(request)
    }

    fun postAsync(url: String, body: RequestBody, token: String, callback: Callback) {
        val request = Request.Builder().apply {
            url(url)
            // The token goes out in a game-token header. addHeader keeps any earlier value rather
            // than replacing it.
            addHeader("game-token", token)
            method(
                "POST", body
            )

        }.build()

        client.newCall(request).enqueue(callback)
    }
}
