package com.rallenix.kugame.appgame.utils

import com.rallenix.kugame.appgame.BaseApplication
import java.io.File
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import kotlin.jvm.internal.w_2
import n.n_2
import t8.b0_2
import t8.g_2
import t8.i_2
import t8.j
import t8.x_2
import t8.y_2
import u8.e_2
import x8.q_2

object Http {
    val TAG = "httpManager"

    /**
     * Built lazily on the first request because it needs BaseApplication's context for the cache
     * directory. All calls share this one client and its cache.
     */
    private val client by lazy {
        val cache = g_2(
            File(
                BaseApplication.getContext().cacheDir,
                "http_cache"
            )
        )

        y_2(x_2().apply {
            l = cache
            b = n_2(0, 0, 0, 0, 8160, w8.c_2.l, null, false, false)
            k_2 = t8.b_2.b
            // 超时设置
            x = e_2.b(10L)
            y = e_2.b(15L)
            z = e_2.b(15L)
            // 主机名校验
            val verifier = HostnameVerifier { hostname, session -> verifyHostname(hostname, session) }
            // C is reset only when a different verifier replaces u.
            if (verifier != u) {
                C = null
            }
            u = verifier

            c.add(LoggingInterceptor())
        })
    }

    private fun verifyHostname(
        hostname: String, session: SSLSession
    ): Boolean {
        // Delegates to the platform default verifier, so hostname checks match HttpsURLConnection.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

    /**
     * Only get sends the fixed User-Agent. The async and post variants send none.
     */
    fun get(url: String): i_2 {
        val request = l1.a_2(g9.a_2(2).apply {
            p(url)
            g(
                "User-Agent",
                "Mozilla/5.0 (Linux; Android 10; SM-G973F) AppleWebKit/537.36"
            )
        })

        return q_2(client, request)
    }

    fun getAsync(url: String, callback: j) {
        val request = l1.a_2(g9.a_2(2).apply {
            p(url)
        })

        q_2(client, request).d(callback)
    }

    fun post(url: String, body: b0_2): i_2 {
        val request = l1.a_2(g9.a_2(2).apply {
            p(url)
            h(
                "POST", body
            )
        })

        return q_2(client, request)
    }

    /**
     * The token goes in a game-token header. Plain post sends no token.
     */
    fun postAsync(url: String, body: b0_2, token: String, callback: j) {
        val request = l1.a_2(g9.a_2(2).apply {
            p(url)
            (b as w_2).b("game-token", token)
            h(
                "POST", body
            )

        })

        q_2(client, request).d(callback)
    }
}
