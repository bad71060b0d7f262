/*
 * Checks WebBrowserActivity as a page viewer. The WebView placed first in binding.webContent loads
 * the "url" extra and survives a recreate through its saved history. It reports page start, title
 * and progress to the progress bar and toolbar, and the Up button finishes the activity.
 */
package com.rallenix.kugame.appgame

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebBrowserActivityTest {
    @Test
    fun showsThePageWithItsTitleAndProgressAndUpCloses() {
        val url = "https://help.example.com/faq"
        val controller = Robolectric.buildActivity(
            WebBrowserActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity::class.java).putExtra("url", url),
        ).setup()
        // The page loaded enters the history; a recreate, as on rotation, keeps it.
        shadowOf(controller.get().binding.webContent.getChildAt(0) as WebView).pushEntryToHistory(url)
        // recreate() builds a new activity instance, so the bar, binding and WebView are looked up
        // again from it.
        val activity = controller.recreate().get()
        val bar = activity.binding.progressBar
        // The Up arrow must be enabled, since clicking android.R.id.home is what closes the screen
        // below.
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        val web = activity.binding.webContent.getChildAt(0) as WebView
        assertEquals(url, web.url)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "FAQ")
        assertEquals("FAQ", activity.binding.toolbar.title)
        // Progress 100 hides the bar that onPageStarted showed.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
