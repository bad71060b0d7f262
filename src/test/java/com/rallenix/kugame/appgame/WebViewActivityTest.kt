/*
 * Covers WebViewActivity, which loads its "url" extra with a WebViewCallback as NativeBridge and
 * adds a separate floating window holding a close icon. The window is found among the views the
 * shadow WindowManager holds. Its LayoutParams are the live object the drag updates, so tests keep
 * one reference and read x and y after touches. Touch events are dispatched straight to the
 * window's root view, with the main looper idled after each.
 */
package com.rallenix.kugame.appgame

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.ImageView
import com.rallenix.kugame.appgame.utils.WebViewCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val url = "https://game.example.com/play?id=1"

    private fun start() = Robolectric.buildActivity(
        WebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", url),
    ).setup()

    /**
     * Idles first so a window added by a posted task is present, then picks the first window that
     * is not the activity's own decor and contains an android.R.id.icon view.
     */
    private fun floatRoot(activity: Activity): ViewGroup {
        shadowOf(Looper.getMainLooper()).idle()
        return Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
            .first { it !== activity.window.decorView && it.findViewById<View>(android.R.id.icon) != null } as ViewGroup
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // downTime and eventTime are 0 and there is no meta state; only the action and position
        // matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadsItsUrlWithTheBridgeAndShowsTheCloseIconWindow() {
        val activity = start().get()
        val web = shadowOf(activity.webView)
        assertEquals(url, web.lastLoadedUrl)
        assertTrue(web.getJavascriptInterface("NativeBridge") is WebViewCallback)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.settings.mixedContentMode)
        val root = floatRoot(activity)
        val params = root.layoutParams as WindowManager.LayoutParams
        // The window is placed from the top-left corner at (100, 100).
        assertEquals(Gravity.TOP or Gravity.LEFT, params.gravity)
        assertEquals(100, params.x)
        assertEquals(100, params.y)
        assertNotNull(root.findViewById<ImageView>(android.R.id.icon).drawable)
    }

    @Test
    fun pageFinishHidesTheCoverAndAPageOnAnEntryOriginClosesWithNeedsRefresh() {
        // Static state is reset at the start here, and entries are cleared at the end, because
        // this class has no @After.
        BaseApplication.needsRefresh = false
        BaseApplication.entries.clear()
        val activity = start().get()
        val client = shadowOf(activity.webView).webViewClient
        client.onPageFinished(activity.webView, url)
        assertEquals(View.GONE, activity.binding.loading.visibility)
        assertFalse(activity.isFinishing)

        // A finished page on the lobby origin closes the activity only once that origin is listed
        // in entries.
        BaseApplication.entries.add("https://lobby.example.com")
        client.onPageFinished(activity.webView, "https://lobby.example.com/home")
        assertTrue(activity.isFinishing)
        assertTrue(BaseApplication.needsRefresh)
        BaseApplication.entries.clear()
    }

    @Test
    fun webStateIsSavedAndRestored() {
        val controller = start()
        // The history entry is what gets saved, so after recreate the restored WebView reports the
        // same URL.
        shadowOf(controller.get().webView).pushEntryToHistory(url)
        controller.recreate()
        val web = controller.get().webView
        assertEquals(url, web.url)
    }

    @Test
    fun draggingMovesTheWindowAndATapOnTheIconClosesIt() {
        val activity = start().get()
        val root = floatRoot(activity)
        val params = root.layoutParams as WindowManager.LayoutParams
        // Down at (10, 10) then a move to (60, 50) is a shift of (50, 40), so the window goes from
        // (100, 100) to (150, 140); a drag that ends in UP does not close the activity.
        touch(root, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(root, MotionEvent.ACTION_MOVE, 60f, 50f)
        touch(root, MotionEvent.ACTION_UP, 60f, 50f)
        assertEquals(150, params.x)
        assertEquals(140, params.y)
        assertFalse(activity.isFinishing)

        // Down and up at the same point with no move counts as a tap on the icon and finishes the
        // activity.
        touch(root, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(root, MotionEvent.ACTION_UP, 10f, 10f)
        assertTrue(activity.isFinishing)
    }
}
