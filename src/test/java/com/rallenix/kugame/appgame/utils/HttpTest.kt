/*
 * Exercises the Http helper against a local HttpServer that records each request in seen and
 * answers "ok" with a 60-second Cache-Control. Async results land in results through callback.
 * Tests take from these blocking queues, so each assertion waits for the server or client thread
 * instead of racing it. The tests cover the user agent on get, reuse of the cache, post bodies and
 * the game-token header, connection failures, and the client's timeouts, cache directory and
 * hostname verifier.
 */
package com.rallenix.kugame.appgame.utils

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

@RunWith(RobolectricTestRunner::class)
class HttpTest {
    private class Seen(val method: String, val headers: Headers, val body: String)

    /**
     * Filled on the server's thread, and take() blocks until the next request arrives.
     */
    private val seen = LinkedBlockingQueue<Seen>()
    /**
     * Port 0 lets the OS pick a free port, which url reads back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            seen.add(Seen(ex.requestMethod, ex.requestHeaders, ex.requestBody.readBytes().decodeToString()))
            // max-age lets the client cache the answer, and the repeat get in the first test
            // depends on that.
            ex.responseHeaders.add("Cache-Control", "max-age=60")
            // A length of 2 matches the two bytes of "ok".
            ex.sendResponseHeaders(200, 2)
            ex.responseBody.use { it.write("ok".toByteArray()) }
        }
        start()
    }
    private val url get() = "http://127.0.0.1:${server.address.port}/c"
    private val results = LinkedBlockingQueue<Any>()
    private val callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) { results.add(e) }
        // The response is closed after its body is read, so its connection is released.
        override fun onResponse(call: Call, response: Response) { results.add(response.use { it.body!!.string() }) }
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun getSendsItsUserAgentAndARepeatComesFromTheCache() {
        assertEquals("ok", Http.get(url).execute().use { it.body!!.string() })
        assertEquals("Mozilla/5.0 (Linux; Android 10; SM-G973F) AppleWebKit/537.36", seen.take().headers.getFirst("User-Agent"))
        // The answer comes from the cache with no network response, so the server sees no second
        // request.
        Http.get(url).execute().use { assertTrue(it.cacheResponse != null && it.networkResponse == null) }
        assertTrue(seen.isEmpty())
    }

    @Test
    fun getAsyncSendsNoUserAgentOfItsOwn() {
        Http.getAsync(url, callback)
        assertEquals("ok", results.poll(10, TimeUnit.SECONDS))
        // Only OkHttp's default okhttp/ agent arrives here, unlike with get.
        assertTrue(seen.take().headers.getFirst("User-Agent").startsWith("okhttp/"))
    }

    @Test
    fun postSendsTheBodyAndPostAsyncAlsoTheGameToken() {
        Http.post(url, "a=1".toRequestBody()).execute().close()
        // The plain post carries no game-token header.
        seen.take().let { assertEquals("POST a=1", it.method + " " + it.body); assertNull(it.headers.getFirst("game-token")) }
        Http.postAsync(url, "b=2".toRequestBody(), "tok", callback)
        assertEquals("ok", results.poll(10, TimeUnit.SECONDS))
        seen.take().let { assertEquals("POST b=2 tok", it.method + " " + it.body + " " + it.headers.getFirst("game-token")) }
    }

    @Test
    fun getAsyncReportsAFailureWhenNothingAnswers() {
        // The url is read before the server stops, because it takes its port from the running
        // server.
        val closed = url
        server.stop(0)
        Http.getAsync(closed, callback)
        assertTrue(results.poll(20, TimeUnit.SECONDS) is IOException)
    }

    @Test
    fun clientTimeoutsCacheAndPlatformHostnameVerifier() {
        // The client is private, so it is reached through its getClient method by reflection.
        val client = Http::class.java.getDeclaredMethod("getClient").apply { isAccessible = true }.invoke(Http) as OkHttpClient
        // The timeouts are in milliseconds: 10 s to connect, 15 s to read and 15 s to write.
        assertEquals(listOf(10_000, 15_000, 15_000), listOf(client.connectTimeoutMillis, client.readTimeoutMillis, client.writeTimeoutMillis))
        assertEquals("http_cache", client.cache!!.directory.name)
        val platform = HttpsURLConnection.getDefaultHostnameVerifier()
        // Replaces the platform default verifier to show that the client follows it, and finally
        // puts the platform one back for later tests.
        HttpsURLConnection.setDefaultHostnameVerifier { host, _ -> host == "trusted" }
        try {
            val session = SSLContext.getDefault().createSSLEngine().session
            assertTrue(client.hostnameVerifier.verify("trusted", session))
            assertFalse(client.hostnameVerifier.verify("other", session))
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(platform)
        }
    }
}
