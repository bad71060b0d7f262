/*
 * Drives OKHttpUpdateHttpService against a local server. /echo answers with the method and request
 * body, /missing answers 404, /slow holds the request until it is released, and any other path
 * serves data. Answer implements both callback interfaces and turns the first result, file or
 * error into a future, so each test waits up to ten seconds for it. stop() opens the /slow latch
 * before stopping the server, so no handler thread stays parked.
 */
package com.rallenix.kugame.appgame.utils

import com.sun.net.httpserver.HttpServer
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OKHttpUpdateHttpServiceTest {
    /**
     * Known bytes, so the saved file can be compared exactly.
     */
    private val data = ByteArray(5_000) { (it * 7).toByte() }
    /**
     * Counted down once /slow is reached, so the cancel test acts only while the call is in
     * flight.
     */
    private val arrived = CountDownLatch(1)
    /**
     * Holds /slow's handler, and the 10 s timeout on its await frees the handler even when nothing
     * releases it.
     */
    private val release = CountDownLatch(1)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            if (ex.requestURI.path == "/slow") { arrived.countDown(); release.await(10, TimeUnit.SECONDS) }
            val body = if (ex.requestURI.path == "/echo")
                (ex.requestMethod + " " + String(ex.requestBody.readBytes())).toByteArray() else data
            ex.sendResponseHeaders(if (ex.requestURI.path == "/missing") 404 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // A thread pool lets /slow wait without stalling other requests, because without an
        // executor the server runs its handlers on a single thread.
        executor = java.util.concurrent.Executors.newCachedThreadPool()
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val service = OKHttpUpdateHttpService()
    private val dir = Files.createTempDirectory("update").toFile()

    @After
    fun stop() {
        release.countDown()
        server.stop(0)
    }

    private class Answer : IUpdateHttpService.Callback, IUpdateHttpService.DownloadCallback {
        val result = CompletableFuture<Any?>()
        val progress = mutableListOf<Float>()
        override fun onSuccess(result: String?) { this.result.complete(result) }
        override fun onSuccess(file: File) { result.complete(file) }
        override fun onProgress(progress: Float, total: Long) { this.progress.add(progress) }
        override fun onError(error: Throwable) { result.complete(error) }
        fun get(): Any? = result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun getAndPostGiveTheServersAnswerAndFailuresGoToOnError() {
        val get = Answer().also { service.asyncGet("$base/echo", mapOf("a" to 1), it) }
        // The GET's parameters put nothing in the body, so only "GET " comes back.
        assertEquals("GET ", get.get())
        val post = Answer().also { service.asyncPost("$base/echo", mapOf("versionCode" to 1, "appKey" to "k"), it) }
        // The post sends its parameters as a JSON body, in the map's order.
        assertEquals("""POST {"versionCode":1,"appKey":"k"}""", post.get())
        // A socket is bound and closed to get a port that nothing listens on, so the get fails to
        // connect.
        val closed = ServerSocket(0).use { it.localPort }
        val failed = Answer().also { service.asyncGet("http://127.0.0.1:$closed/", emptyMap(), it) }
        assertTrue(failed.get() is IOException)
    }

    @Test
    fun downloadWritesTheServedBytesIntoTheDirWithProgress() {
        val answer = Answer().also { service.download("$base/app.apk", File(dir, "sub").path, "app.apk", it) }
        val file = answer.get() as File
        // The missing sub directory is created, and the file gets the given name inside it.
        assertEquals(File(dir, "sub/app.apk"), file)
        assertArrayEquals(data, file.readBytes())
        // Progress is a fraction that starts at 0 and ends at 1.
        assertEquals(0f, answer.progress.first())
        assertEquals(1f, answer.progress.last())
    }

    @Test
    fun anErrorStatusIsADownloadErrorAndSavesNoFile() {
        val missing = Answer().also { service.download("$base/missing", dir.path, "missing.apk", it) }
        assertEquals("HTTP 404", (missing.get() as IOException).message)
        // After the error, no file is left under the target name.
        assertFalse(File(dir, "missing.apk").exists())
    }

    @Test
    fun cancelDownloadStopsCallsInFlight() {
        val answer = Answer().also { service.download("$base/slow", dir.path, "slow.apk", it) }
        assertTrue(arrived.await(10, TimeUnit.SECONDS))
        // Cancelling by the download's url ends the held call, which then reports an IOException.
        service.cancelDownload("$base/slow")
        assertTrue(answer.get() is IOException)
    }
}
