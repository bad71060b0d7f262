/*
 * Drives CustomWebActivity under Robolectric by building it with "url" and "entry_url" extras.
 * Tests then call its installed WebViewClient and WebChromeClient callbacks by hand and read the
 * results from the WebView shadow, the activity shadow and the saved LandingDomain state. Static
 * BaseApplication state is reset after every test, and the shared helpers run before each one.
 * Tasks the activity posts to the main looper, such as a reload after a failure, only run once
 * idle() is called, so assertions on their effects come after it.
 */
package com.rallenix.kugame.appgame

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.webkit.SslErrorHandler
import android.os.Looper
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import android.view.View
import androidx.core.view.WindowCompat
import app.web.R
import com.rallenix.kugame.appgame.utils.LandingDomain
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.rallenix.kugame.appgame.utils.freshFileProviderRoots
import com.rallenix.kugame.appgame.utils.toastsForThisApp
import com.rallenix.kugame.appgame.utils.toastsIn

@RunWith(RobolectricTestRunner::class)
class CustomWebActivityTest {
    private val entry = "https://entry.example.com/game/?key=android"
    private val lobby = "https://lobby.example.net"
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshState() {
        toastsForThisApp()
        freshFileProviderRoots()
    }

    /**
     * BaseApplication.entries and needsRefresh are reached through the class, so they outlive any
     * one activity; clearing them here keeps one test's entries and flag from deciding another
     * test's page-finish and resume behaviour.
     */
    @After
    fun reset() {
        BaseApplication.entries.clear()
        BaseApplication.needsRefresh = false
    }

    /**
     * setup() takes the activity through create, start and resume before returning the controller,
     * which tests keep when they need later lifecycle steps such as pause and resume; a null
     * entryUrl is passed on as a null extra.
     */
    private fun launch(url: String, entryUrl: String? = entry) = Robolectric.buildActivity(CustomWebActivity::class.java,
        Intent(app, CustomWebActivity::class.java).putExtra("url", url).putExtra("entry_url", entryUrl)).setup()

    private fun start(url: String, entryUrl: String? = entry) = launch(url, entryUrl).get()

    /**
     * A minimal request that reports itself as a main-frame GET with no redirect and no gesture,
     * for handing to shouldOverrideUrlLoading and the error callbacks.
     */
    private fun mainFrame(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The WebViewClient the activity installed, read back from the WebView shadow so tests can
     * fire its callbacks directly.
     */
    private val CustomWebActivity.client get() = shadowOf(webView).webViewClient

    /**
     * Runs tasks the activity posted to the main looper; without it a posted reload would not have
     * happened yet when the test checks lastLoadedUrl.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun gamePageLoadsWithItsBridgesClientsAndStatusBar() {
        // With entryUrl null the page is started as its own entry, and the controller is kept for
        // the pause and resume at the end.
        val page = launch(entry, entryUrl = null)
        val a = page.get()
        val web = shadowOf(a.webView)
        assertEquals(entry, web.lastLoadedUrl)
        for (name in listOf("androidJS", "NativeBridge", "androidStatusBar")) assertNotNull(web.getJavascriptInterface(name))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webView.settings.mixedContentMode)

        // onPageStarted shows the progress bar, and onPageFinished hides it and injects the script
        // that reports the page colour to the androidStatusBar bridge.
        a.client.onPageStarted(a.webView, entry, null)
        assertEquals(View.VISIBLE, a.progressBar.visibility)
        a.client.onPageFinished(a.webView, entry)
        assertEquals(View.GONE, a.progressBar.visibility)
        assertTrue(web.lastEvaluatedJavascript.contains("window.androidStatusBar.setColor("))

        // Each non-web scheme must be claimed by the client (true) and handed to an outside
        // activity whose data is the unchanged link.
        for (link in listOf("tel:123", "mailto:a@example.com", "sms:123")) {
            assertTrue(a.client.shouldOverrideUrlLoading(a.webView, mainFrame(link)))
            assertEquals(link, shadowOf(a).nextStartedActivity.dataString)
        }
        // The handler subclass only records cancel(), which the activity must call to refuse the
        // certificate error.
        var cancelled = false
        a.client.onReceivedSslError(a.webView, object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
        }, null)
        assertTrue(cancelled)

        // The page's theme colour, as the injected script hands it to window.androidStatusBar.
        val bridge = web.getJavascriptInterface("androidStatusBar")
        // getJavascriptInterface returns a plain Object, so setColor is called by reflection with
        // a string, as the page would call it.
        val setColor = { c: String -> bridge.javaClass.getMethod("setColor", String::class.java).invoke(bridge, c) }
        val root = a.findViewById<View>(R.id.main)
        val bars = WindowCompat.getInsetsController(a.window, a.window.decorView)
        setColor("#102030")
        // "#102030" becomes the opaque colour 0xFF102030 on the root view, and because it is dark,
        // light status-bar appearance stays off.
        assertEquals(0xFF102030.toInt(), (root.background as ColorDrawable).color)
        assertFalse(bars.isAppearanceLightStatusBars)
        // A string that does not parse leaves the previous background in place rather than failing
        // in the bridge.
        setColor("not a colour")
        assertEquals(0xFF102030.toInt(), (root.background as ColorDrawable).color)
        // A light colour such as "#F0F0F0" turns on light status-bar appearance.
        setColor("#F0F0F0")
        assertTrue(bars.isAppearanceLightStatusBars)

        // A set needsRefresh flag is consumed on resume: the page's refresh hook is evaluated and
        // the flag goes back to false.
        BaseApplication.needsRefresh = true
        page.pause().resume()
        assertEquals("window.app && window.app.refresh && window.app.refresh()", web.lastEvaluatedJavascript)
        assertFalse(BaseApplication.needsRefresh)
    }

    @Test
    fun landingDomainIsRememberedForgottenOnFailureAndEntriesClose() {
        val a = start(entry)
        // Finishing a page on another origin makes the activity evaluate a check script; answering
        // "true" to its callback saves that origin as the landing domain for this entry.
        a.client.onPageFinished(a.webView, "$lobby/hall")
        shadowOf(a.webView).lastEvaluatedJavascriptCallback.onReceiveValue("true")
        assertEquals(lobby, LandingDomain.saved(a, entry))

        // The entry URL moved onto the saved origin, which is where a launch with a saved domain
        // starts.
        val landed = LandingDomain.withOrigin(entry, lobby)
        // Three ways a landed page can fail: an HTTP 502 on the main frame, a host-lookup error,
        // and a finished page whose check script answers "false".
        val failures = listOf<(CustomWebActivity) -> Unit>(
            { it.client.onReceivedHttpError(it.webView, mainFrame(landed), WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null)) },
            { it.client.onReceivedError(it.webView, mainFrame(landed), object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
                override fun getDescription() = "host lookup"
            }) },
            { it.client.onPageFinished(it.webView, landed); shadowOf(it.webView).lastEvaluatedJavascriptCallback.onReceiveValue("false") },
        )
        for (fail in failures) {
            // Saved again each round because every failure clears it.
            LandingDomain.save(app, entry, lobby)
            val b = start(landed)
            assertEquals(landed, shadowOf(b.webView).lastLoadedUrl)
            // Each failure must, after idle, fall back to loading the entry URL and forget the
            // saved domain.
            fail(b)
            idle()
            assertEquals(entry, shadowOf(b.webView).lastLoadedUrl)
            assertNull(LandingDomain.saved(app, entry))
        }

        // A page finishing on an origin listed in BaseApplication.entries closes the activity and
        // sets needsRefresh, which, as the first test shows, makes a resumed game page call its
        // refresh hook.
        BaseApplication.entries.add("https://home.example.com")
        val c = start(entry)
        c.client.onPageFinished(c.webView, "https://home.example.com/back")
        assertTrue(c.isFinishing)
        assertTrue(BaseApplication.needsRefresh)
    }

    @Test
    fun backKeyGoesBackInGamesHomeFromTheLobbyAndAsksToExitAtTheEntry() {
        LandingDomain.save(app, entry, lobby)
        val landed = LandingDomain.withOrigin(entry, lobby)
        val a = start(landed)
        val web = shadowOf(a.webView)
        val game = "https://game.example.org/play"
        // History holds the landed lobby URL and then a game page, and the game page is current.
        web.pushEntryToHistory(landed)
        web.pushEntryToHistory(game)
        a.webView.loadUrl(game)

        // On a game page, back is a normal history step: one goBack, landing on the lobby URL.
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertEquals(landed, a.webView.url)

        // On the lobby, back does not call goBack again; it loads the entry URL and shows no
        // dialog.
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(entry, web.lastLoadedUrl)
        assertNull(ShadowDialog.getLatestDialog())

        // At the entry, back shows an exit dialog, and goBackInvocations stays at 1 across both
        // later presses.
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, web.goBackInvocations)
    }

    @Test
    fun fileChooserAsksForPermissionsThenHandsBackThePickedOrTakenImage() {
        val a = start(entry, entryUrl = null)
        val chrome = shadowOf(a.webView).webChromeClient
        // Starts as an empty array, not null, so a later null proves the callback was actually
        // answered with null.
        var answer: Array<Uri>? = emptyArray()
        val callback = ValueCallback<Array<Uri>> { answer = it }

        // Without the permissions, the chooser first requests CAMERA and READ_MEDIA_IMAGES, in
        // that order.
        chrome.onShowFileChooser(a.webView, callback, null)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(CAMERA, READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
        val denied = PackageManager.PERMISSION_DENIED
        // Denying both answers the page's callback with null and shows a toast instead of opening
        // any picker.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(denied, denied))
        idle()
        assertNull(answer)
        assertEquals("需要存储权限才能选择图片", toastsIn(a).last().text)

        shadowOf(app).grantPermissions(CAMERA, READ_MEDIA_IMAGES)
        val picked = Uri.parse("content://media/external/images/1")
        // With both permissions granted, the chooser opens directly: the first round returns a
        // gallery pick as data, and the second returns no data, as a camera capture does, so the
        // answer falls back to the activity's cameraImageUri.
        for (data in listOf(Intent().setData(picked), null)) {
            chrome.onShowFileChooser(a.webView, callback, null)
            val chooser = shadowOf(a).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser's single extra initial intent is the camera capture.
            val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            // Read before the result is delivered, since it is the expected answer when the result
            // carries no data.
            val photo = a.cameraImageUri!!
            shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, data)
            assertArrayEquals(arrayOf(data?.data ?: photo), answer)
        }
    }
}
