package com.rallenix.kugame.appgame.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.web.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UserActivityTest {
    /**
     * Matches the whole message exactly, under the "Application" tag.
     */
    private fun logged(query: String) =
        ShadowLog.getLogsForTag("Application").any { it.msg == "GOGOGOGOG => $query" }

    @Test
    fun deepLinkOpensEdgeToEdgePadsMainBySystemBarsAndLogsTheQuery() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kugame://open?room=7"))
            .setPackage(RuntimeEnvironment.getApplication().packageName)
        // Resolving the intent with the package set proves the manifest routes this scheme and
        // host to UserActivity.
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!
        assertEquals(UserActivity::class.java.name, resolved.activityInfo.name)

        val controller = Robolectric.buildActivity(UserActivity::class.java, intent).setup()
        val activity = controller.get()
        assertTrue(logged("room=7"))
        assertFalse(activity.window.decorFitsSystemWindows())
        val main = activity.findViewById<View>(R.id.main)
        // Each side gets a distinct inset (1, 24, 3, 48), so the assertion shows every inset lands
        // on its matching padding side.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 24, 3, 48)).build()
        ViewCompat.dispatchApplyWindowInsets(main, insets)
        assertEquals(listOf(1, 24, 3, 48), listOf(main.paddingLeft, main.paddingTop, main.paddingRight, main.paddingBottom))

        // A second link delivered through onNewIntent is logged too; this intent has no package
        // set.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("kugame://open?room=8")))
        assertTrue(logged("room=8"))
    }
}
