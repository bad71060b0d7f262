/*
 * Runs the splash screen's config load against a local JDK HttpServer whose answers each test sets
 * per path, counting every request. Each test fills answers, starts MainActivity with a server
 * list, and polls the main looper until a game start or an error dialog appears, then checks the
 * intent, saved settings or request counts. Static BaseApplication fields and config.servers are
 * reset around each test.
 */
package com.rallenix.kugame.appgame

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap

/** The splash screen's config load, against config servers on 127.0.0.1 (-Dconfig.servers). */
@RunWith(RobolectricTestRunner::class)
class ConfigLoadTest {
    /**
     * Path to HTTP status and body; a path with no entry is answered 404 with an empty body.
     */
    private val answers = ConcurrentHashMap<String, Pair<Int, String>>()
    /**
     * Requests per path, filled on the server's threads, so the map is concurrent and counts go
     * through merge.
     */
    private val hits = ConcurrentHashMap<String, Int>()
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            hits.merge(path, 1) { a, b -> a + b }
            val (code, body) = answers[path] ?: (404 to "")
            val bytes = body.toByteArray()
            // A length of -1 sends no body; 0 would ask for a chunked body instead.
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        BaseApplication.updateChecked = false
        // With this permission granted, start meets no permission prompt; the last test denies it
        // to get one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty("config.servers")
        BaseApplication.packageCode = "master"
    }

    /**
     * Config JSON whose game URL points at this server; jiguangJsonConfig holds JSON as a string,
     * from which the push key key-1 is later read.
     */
    private fun game(path: String) =
        """{"h5GameUrl":"$base$path","jiguangJsonConfig":"{\"AppPush\":\"key-1\"}","httpBaseUrl":"$base/api","pageUrl":"https://home.example.com/","more":1}"""

    private fun start(vararg paths: String): MainActivity {
        // Relative paths are prefixed with base, full URLs stay as they are, and setup() takes the
        // activity through create, start and resume.
        System.setProperty("config.servers", paths.joinToString(",") { if (it.startsWith("http")) it else base + it })
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun <T> waitFor(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // Idling first runs tasks posted from HTTP callback threads; check throws
            // IllegalStateException once 15 seconds pass without a value.
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun gameIntent(activity: MainActivity): Intent =
        waitFor("the game page") { shadowOf(activity).peekNextStartedActivity() }

    /**
     * getLatestDialog keeps returning an earlier dialog, so passing it as old waits for a newer
     * one.
     */
    private fun dialog(old: Any? = null): c2.c_2 =
        waitFor("the error dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== old } as c2.c_2? }

    private fun button(view: View): Button? =
        view as? Button ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }

    @Test
    fun goodConfigOpensTheGameWithThePushKey() {
        answers["/list"] = 200 to game("/game?v=2")
        val activity = start("/list")

        val intent = gameIntent(activity)
        assertEquals(CustomWebActivity::class.java.name, intent.component!!.className)
        val entry = intent.getStringExtra("entry_url")!!
        // The game URL already has ?v=2, so key and t are appended with &; the next test shows ?
        // when there was no query.
        assertTrue(entry, entry.startsWith("$base/game?v=2&key=android&t="))
        assertEquals(entry, intent.getStringExtra("url"))
        assertTrue(activity.isFinishing)
        assertEquals("key-1", activity.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("appKey", null))
        // The update URL is the server-list URL that answered, not the game URL.
        assertEquals("$base/list", BaseApplication.updateUrl)
        assertTrue(BaseApplication.entries.contains("https://home.example.com"))
    }

    @Test
    fun failuresAndUnusableAnswersMoveOnToTheNextServer() {
        // Opening and closing a socket yields a port with nothing listening, so that URL fails to
        // connect and goes through onFailure.
        val refused = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/x" }
        answers["/error"] = 500 to game("/wrong")
        answers["/no-url"] = 200 to """{"httpBaseUrl":"x"}"""
        answers["/empty"] = 200 to ""
        answers["/list"] = 200 to game("/game")
        val activity = start("/error", refused, "/no-url", "/empty", "/list")

        val entry = gameIntent(activity).getStringExtra("entry_url")!!
        assertTrue(entry, entry.startsWith("$base/game?key=android&t="))
        // Each URL is asked once: a failing one moves straight on to the next, with no retry of
        // its own.
        listOf("/error", "/no-url", "/empty", "/list").forEach { assertEquals(it, 1, hits[it]) }
    }

    @Test
    fun allServersFailingRetriesThreeTimesThenRetryStartsOver() {
        answers["/down"] = 503 to ""
        val activity = start("/down", "/flaky")

        val shown = dialog()
        assertTrue(shown.k.toString(), shown.k.toString().startsWith("All servers failed after 3 retries"))
        // The first pass and three more rounds ask both.
        assertEquals(4, hits["/down"])
        assertEquals(4, hits["/flaky"])
        assertNull(shadowOf(activity).peekNextStartedActivity())

        answers["/flaky"] = 200 to game("/game")
        // The first button in the dialog starts the load over; /flaky now answers, so the game
        // opens.
        button(shown.window!!.decorView)!!.performClick()
        assertEquals(CustomWebActivity::class.java.name, gameIntent(activity).component!!.className)
    }

    @Test
    fun unusableGameUrlsShowTheirErrorDialogs() {
        var old: Any? = null
        for ((h5, channel, message) in listOf(
            Triple("ftp://127.0.0.1/game", "master", "Invalid server list URL"),
            Triple("", "master", "Invalid server list URL"),
            Triple("", "", "Empty server list and empty channel"),
        )) {
            answers["/list"] = 200 to """{"h5GameUrl":"$h5"}"""
            // Cases two and three differ only in packageCode: only the empty channel gives the
            // empty-channel message, while a non-empty channel with no game URL fails the origin
            // check instead.
            BaseApplication.packageCode = channel
            // /unused is never answered, so each run first gets a 404 and moves on to /list.
            val activity = start("/unused", "/list")

            val shown = dialog(old)
            assertTrue(shown.k.toString(), shown.k.toString().startsWith(message))
            assertNull(shadowOf(activity).peekNextStartedActivity())
            old = shown
        }
    }

    @Test
    fun withoutNotificationPermissionConfirmAsksThenLoadsAndCancelCloses() {
        answers["/list"] = 200 to game("/game")
        // Without this permission, start shows a confirm dialog before any config request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val cancelled = start("/unused", "/list")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cancelled.isFinishing)
        // Cancel finished the activity before a single request reached /list.
        assertNull(hits["/list"])

        val confirmed = start("/unused", "/list")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(confirmed).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(confirmed).nextStartedActivity.action)
        // Robolectric only records the request, so the answer is given by hand; even a denial goes
        // on to load the config and open the game.
        confirmed.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(CustomWebActivity::class.java.name, gameIntent(confirmed).component!!.className)
    }
}
