/*
 * Runs the update check against a local HttpServer that answers /game.apk with a fixed byte array
 * and every other path with one JSON body. Before each test the server starts,
 * BaseApplication.updateUrl is pointed at it and updateInitialized is reset, and building a
 * CustomWebActivity then triggers the check. The reply arrives on another thread, so await()
 * alternates main-looper idles with short sleeps until a dialog, a started activity or a log line
 * shows up.
 */
package com.rallenix.kugame.appgame

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.rallenix.kugame.appgame.utils.freshFileProviderRoots
import com.sun.net.httpserver.HttpServer
import k6.i_2
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    /**
     * Bytes wrap every 256 indexes, so index 300 holds 44 and index 128 holds -128; a truncated or
     * reordered download fails the byte comparison.
     */
    private val apk = ByteArray(10_000) { it.toByte() }
    /**
     * Port 0 picks a free port, which is already bound once create returns, so base can use it
     * before start(); each test instance gets its own server.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * The version the JSON offers; the body is built on each request, so a test may change this
     * before building the activity.
     */
    private var offered = "V2.0"

    @Before
    fun start() {
        freshFileProviderRoots()
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path == "/game.apk") apk else
                """{"appOnlineVersion":"$offered","appDumpUrl":"$base/game.apk","h5GameUrl":"$base/game","more":1}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        BaseApplication.updateUrl = "$base/update"
        BaseApplication.updateInitialized = false
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Up to 400 rounds of idle, check and a 25 ms sleep (about ten seconds of sleeping), returning
     * the first non-null value; a lambda that returns null keeps it waiting.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun newerVersionPromptsForcedUpdateThenDownloadsAndStartsTheInstaller() {
        val activity = Robolectric.buildActivity(CustomWebActivity::class.java).setup().get()
        val prompt = await { ShadowDialog.getLatestDialog() as AlertDialog? }
        // Not cancelable and no negative button: the offered V2.0 is a forced update.
        assertFalse(shadowOf(prompt).isCancelable)
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val install = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("${activity.packageName}.fileprovider", install.data!!.authority)
        // The downloaded file is found by the URI's last path segment and must match the served
        // bytes exactly.
        assertArrayEquals(apk, File(r6.d_2.e(), install.data!!.lastPathSegment!!).readBytes())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theAppsOwnVersionNameAndOlderOnesAreNoUpdate() {
        // By this table, V1.0 and V0.9 give no prompt while V1.0.1 and V2.3 do, so an extra third
        // version part alone counts as newer.
        for ((version, update) in listOf("V1.0" to false, "V0.9" to false, "V1.0.1" to true, "V2.3" to true)) {
            offered = version
            ShadowDialog.reset()
            ShadowLog.clear()
            Robolectric.buildActivity(CustomWebActivity::class.java).setup()
            // Yields true on a dialog, false once the "no update at" log appears, and null in
            // between, so await waits for either outcome.
            val prompted = await {
                if (ShadowDialog.getLatestDialog() != null) true
                else false.takeIf { ShadowLog.getLogsForTag("XUpdate").any { it.msg.contains("no update at") } }
            }
            assertEquals(version, update, prompted)
        }
    }

    @Test
    fun withoutNetworkReports2002AndWifiOnlyWithoutWifi2001() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network, the (2002) line is already logged when setup() returns, so it is
        // asserted without await.
        connectivity.setActiveNetworkInfo(null)
        Robolectric.buildActivity(CustomWebActivity::class.java).setup()
        assertTrue(ShadowLog.getLogsForTag("XUpdate").any { it.msg.contains("(2002)") })

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        // With a connected mobile network and this field set, the check logs (2001) instead, and
        // no dialog appears.
        i_2.a().c = true
        Robolectric.buildActivity(CustomWebActivity::class.java).setup()
        assertTrue(ShadowLog.getLogsForTag("XUpdate").any { it.msg.contains("(2001)") })
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
