package com.rallenix.kugame.appgame

import android.Manifest
import android.view.View
import app.web.R
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherStartsTheSplashScreenWithItsLoadingView() {
        // The config server holds its answer until the loading view has been looked at.
        val looked = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            looked.await(10, TimeUnit.SECONDS)
            val body = """{"h5GameUrl": "http://127.0.0.1/game"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty("config.servers", "http://127.0.0.1:${server.address.port}/serverlist.json")
            // A game opened by an earlier test in this JVM marks the splash screen as done.
            BaseApplication.updateChecked = false
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            assertEquals(MainActivity::class.java.name, intent.component!!.className)

            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.full).visibility)
        } finally {
            looked.countDown()
            // Lets the held answer go out, so that no retry outlives the test.
            server.stop(1)
        }
    }
}
