/*
 * Checks that a request made through Http is logged under the OkHttp tag, with one line for the
 * request and one for the response. The caller must still be able to read the full response body.
 * A throwaway local server answers 201 with a four-byte body.
 */
package com.rallenix.kugame.appgame.utils

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LoggingInterceptorTest {
    @Test
    fun logsMethodUrlCodeAndMessageAndPassesTheResponseOn() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(201, 4)
            ex.responseBody.use { it.write("made".toByteArray()) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/log?a=1"
            Http.get(url).execute().use { assertEquals("201 made", "${it.code} ${it.body!!.string()}") }
            // The query string stays in the logged URL, and 201 is shown with its reason phrase.
            assertEquals(listOf("--> GET $url", "<-- 201 Created"), ShadowLog.getLogsForTag("OkHttp").map { it.msg })
        } finally {
            server.stop(0)
        }
    }
}
