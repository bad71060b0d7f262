/*
 * Follows the app's launch chain under Robolectric: it builds each started activity in turn, runs
 * the main looper until the next start, a dialog or a deadline, and saves a PNG of each screen and
 * of any showing dialog. The loop ends on no new start, an implicit intent or the eighth screen.
 */
package app.run

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import configserver.ConfigServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Path

/**
 * Starts the app as its launcher does, against the config-server stand-in (README: "Start").
 * Not a test: surefire's default includes leave it out; run it with -Dtest=AppStart.
 * -Dconfig.file=<json> is what the stand-in serves; the PNGs go to -Dscreens.dir (target/screens).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val file = Path.of(System.getProperty("config.file", "stubs/configserver/sample-config.json"))
        val screens = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
        // The server list URL goes into config.servers before the launch activity is built, so the
        // first screen's load already sees it.
        ConfigServer(file, 0).use { server ->
            System.setProperty("config.servers", server.serverListUrl())
            val app = RuntimeEnvironment.getApplication()
            // Granted up front, as the notification-permission prompt would otherwise be the first
            // dialog and end the wait for the next screen.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var current: Activity? = null
            var count = 0
            while (intent != null && count < 8) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<out Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                current = activity
                count++
                println("app start: screen $count is ${type.simpleName}")
                intent = null
                val deadline = System.currentTimeMillis() + if (count == 1) 20_000 else 3_000
                // A showing dialog also ends the wait; each turn runs posted main-thread work,
                // then checks for a started activity, and the 100 ms sleep gives background
                // threads real time to answer.
                while (intent == null && ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle()
                    intent = shadowOf(app).nextStartedActivity
                    if (intent == null) Thread.sleep(100)
                }
                save(activity.window.decorView, File(screens, "$count-${type.simpleName}.png"))
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                    save(it.window!!.decorView, File(screens, "$count-${type.simpleName}-dialog.png"))
                    it.dismiss()
                }
                // An implicit intent names no class to build, so it is logged and ends the loop.
                if (intent != null && intent.component == null) {
                    println("app start: hands on to the system: $intent")
                    intent = null
                }
            }
            println("app start: ended on ${current?.javaClass?.simpleName}")
        }
    }

    private fun save(view: View, file: File) {
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1 by 1 bitmap.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("app start: wrote ${file.path}")
    }
}
