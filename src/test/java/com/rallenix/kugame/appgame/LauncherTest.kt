package com.rallenix.kugame.appgame

import android.Manifest
import android.view.View
import app.web.R
import configserver.ConfigServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherStartsTheSplashScreenWithItsLoadingView() {
        ConfigServer(Path.of("stubs/configserver/sample-config.json"), 0).use { server ->
            System.setProperty("config.servers", server.serverListUrl())
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            assertEquals(MainActivity::class.java.name, intent.component!!.className)

            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.full).visibility)
        }
    }
}
