/*
 * Exercises WebViewCallback, the object that CustomWebActivity and WebViewActivity expose to page
 * script. The tests call its methods directly, as a page would, and check the intents, clipboard,
 * toasts and permission requests that follow. setUp wires up toasts and clears FileProvider's
 * cached roots, then starts a CustomWebActivity and fetches its "androidJS" interface. reset puts
 * back MediaStoreStandIn.full and the BaseApplication statics that the tests change. The image
 * tests register MediaStoreStandIn as the "media" provider and serve an image over local HTTP, and
 * awaitMain lets background image loading finish while the main looper runs.
 */
package com.rallenix.kugame.appgame.utils

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import androidx.core.content.FileProvider
import com.rallenix.kugame.appgame.BaseApplication
import com.rallenix.kugame.appgame.CustomWebActivity
import com.rallenix.kugame.appgame.WebViewActivity
import com.sun.net.httpserver.HttpServer
import config.ConfigResult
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
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetSocketAddress

/** The media store as a device keeps it: files under the shared Pictures directory. */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    /**
     * An insert hands back the given uri with id 1, which mediaStore() maps to a real file stream,
     * and null tells the caller the store refused.
     */
    override fun insert(uri: Uri, values: ContentValues?) = if (full) null else ContentUris.withAppendedId(uri, 1)
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 1
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
    /**
     * Any query gives one row whose data column holds picture's path.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(picture.path)) }

    companion object {
        /**
         * A getter, so the path follows the external storage directory of each test.
         */
        val picture get() = File(Environment.getExternalStorageDirectory(), "Pictures/shared.jpg")
        /** A full store refuses each insert. */
        var full = false
    }
}

@RunWith(RobolectricTestRunner::class)
class WebViewCallbackTest {
    private val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: CustomWebActivity
    private lateinit var bridge: WebViewCallback

    @Before
    fun setUp() {
        toastsForThisApp()
        freshFileProviderRoots()
        start()
    }

    private fun start() {
        // The url extra gives the page to open, and activity is replaced whenever start() runs
        // again.
        val intent = Intent(app, CustomWebActivity::class.java).putExtra("url", "https://game.example.com/")
        activity = Robolectric.buildActivity(CustomWebActivity::class.java, intent).setup().get()
        // The activity registers the bridge under "androidJS", and the shadow hands back that same
        // object.
        bridge = shadowOf(activity.webView).getJavascriptInterface("androidJS") as WebViewCallback
    }

    @After
    fun reset() {
        MediaStoreStandIn.full = false
        // The activity reads osVersion when it starts, so a test that lowers it must put it back
        // for the next test.
        BaseApplication.osVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM
        BaseApplication.needsRefresh = false
        BaseApplication.baseUrl = ""
    }

    /**
     * Each call pops the next started intent, so a test reads the intents in start order and gets
     * null once none are left.
     */
    private fun started() = shadowOf(activity).nextStartedActivity
    private fun forResult() = shadowOf(activity).nextStartedActivityForResult
    private fun clip() = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    /**
     * single() holds each check to exactly one toast window.
     */
    private fun toast() = toastsIn(activity).single().text.toString()

    @Test
    fun pageCallsCopyOpenAndAnswerThroughTheBridge() {
        bridge.copyText("code 42", "copied")
        assertEquals("code 42", clip())
        assertEquals("copied", toast())
        // With an empty message the text is still copied, and the toast still reads "copied".
        bridge.copyText("code 43", "")
        assertEquals("code 43", clip())
        assertEquals("copied", toast())

        bridge.openBrowser("https://example.com/news")
        assertEquals("https://example.com/news", started().dataString)
        // The data, token and url arguments come through as intent extras of the same names.
        bridge.openGame("{}", "tk", "https://game.example.com/g")
        val game = started()
        assertEquals(WebViewActivity::class.java.name, game.component!!.className)
        assertEquals(listOf("{}", "tk", "https://game.example.com/g"), listOf("data", "token", "url").map { game.getStringExtra(it) })
        // Opening a game marks the page for a refresh.
        assertTrue(BaseApplication.needsRefresh)
        bridge.openGameUrl("https://game.example.com/h")
        assertEquals("https://game.example.com/h", started().getStringExtra("url"))

        BaseApplication.updateToken = "device-1"
        assertEquals("device-1", bridge.getDeviceInfo())
        // The id is non-empty and stays the same across calls.
        val id = bridge.getRegId()
        assertTrue(id.isNotEmpty())
        assertEquals(id, bridge.getRegId())

        BaseApplication.needsRefresh = false
        // The game window exposes the same bridge type under "NativeBridge", and exitGame closes
        // the window and again marks a refresh.
        val window = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "https://game.example.com/g")).setup().get()
        (shadowOf(window.webView).getJavascriptInterface("NativeBridge") as WebViewCallback).exitGame()
        assertTrue(window.isFinishing && BaseApplication.needsRefresh)
    }

    @Test
    fun shareUrlOpensSmsSharesToTheNamedAppOrOpensTheLink() {
        // An sms: link opens as a view intent with the link left intact.
        bridge.shareUrl("sms:123?body=hi")
        assertEquals(Intent.ACTION_VIEW to "sms:123?body=hi", started().let { it.action to it.dataString })

        bridge.setShareText("Come and play")
        BaseApplication.applyConfig(ConfigResult(h5GameUrl = "https://game.example.com/", httpBaseUrl = "http://127.0.0.1:9/api"))
        val apps = mapOf(
            "https://telegram.me/share/url" to "org.telegram.messenger.web", "https://api.whatsapp.com/send" to "com.whatsapp",
            "https://www.facebook.com/sharer" to "com.facebook.katana", "https://social-plugins.line.me/share" to "jp.naver.line.android",
            "https://twitter.com/intent/tweet" to "com.twitter.android", "https://www.instagram.com/" to "com.instagram.android",
            "https://imo.im/share" to "com.imo.android.imoim", "https://zalo.me/share" to "com.zing.zalo",
        )
        // Each share link is matched to one app package by its prefix, and the text and url
        // parameters are joined into the sent text, with the url decoded.
        for ((link, pkg) in apps) {
            bridge.shareUrl("$link?text=Play&url=https%3A%2F%2Fgame.example.com%2Fr")
            val send = started()
            assertEquals(listOf(Intent.ACTION_SEND, pkg, "text/plain"), listOf(send.action, send.`package`, send.type))
            assertEquals("Play\n  https://game.example.com/r", send.getStringExtra(Intent.EXTRA_TEXT))
        }
        // The clipboard also holds the shared text, while the toast shows the text given to
        // setShareText.
        assertEquals("Play\n  https://game.example.com/r", clip())
        assertEquals("Come and play", toast())

        // A link that matches no app is simply opened.
        bridge.shareUrl("https://example.com/page")
        assertEquals(Intent.ACTION_VIEW to "https://example.com/page", started().let { it.action to it.dataString })
    }

    private fun mediaStore() {
        // Registers the provider under the media authority, so MediaStore uris reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        // Writes to the uri that insert returns go to picture's file, with its Pictures directory
        // created first.
        shadowOf(activity.contentResolver).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)) {
            MediaStoreStandIn.picture.apply { parentFile!!.mkdirs() }.outputStream()
        }
    }

    /** Runs the main loop until [get] gives something (Glide loads on its own threads), for up to 5 s. */
    private fun <T : Any> awaitMain(get: () -> T?): T? {
        for (i in 0 until 100) {
            // Idling before each check runs whatever the loader has posted back to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Runs the main loop until the share chooser opens, and gives its image stream. */
    private fun sharedStream(): Uri {
        val chooser = awaitMain { started() }
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        // The chooser wraps the actual send intent, which carries the type, the text and the
        // stream.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf("image/png", "Look"), listOf(send.type, send.getStringExtra(Intent.EXTRA_TEXT)))
        return send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    }

    @Test
    fun withPermissionImagesAreSavedAndSharedAndThePickerOpens() {
        // Granted ahead of time, so sharing goes on without a permission prompt.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        mediaStore()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.png") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(Base64.decode(png, 0)) } }
        server.start()
        try {
            val http = "http://127.0.0.1:${server.address.port}/a.png"
            // Both an inline data url and a downloaded image end up as a stream from the app's
            // file provider, not as the media store uri.
            for (image in listOf("data:image/png;base64,$png", http)) {
                bridge.shareImage(image, "Look")
                assertEquals("${app.packageName}.fileprovider", sharedStream().authority)
            }
            // A full media store: the save fails with a toast and nothing is shared.
            MediaStoreStandIn.full = true
            // The picture is downloaded and the insert then fails.
            bridge.shareImage(http, "Look")
            val shown = awaitMain { toastsIn(activity).ifEmpty { null } }
            assertEquals("图片保存失败", shown!!.single().text.toString())
            // No chooser was started.
            assertNull(started())
        } finally {
            server.stop(0)
        }

        bridge.openImagePicker()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is started for a result and asks for any image type.
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", forResult().intent.let { it.action to it.type })
    }

    @Test
    fun belowAndroid10SharingAsksAlsoToWriteAndSharesThroughTheFileProvider() {
        // Set before start() so the new activity sees the older version.
        BaseApplication.osVersion = Build.VERSION_CODES.P
        start()
        mediaStore()
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        bridge.shareImage("data:image/png;base64,$png", "Look")
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        // Read is already granted, so only write is asked for.
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // SDK_INT is lowered to P as well, for code that reads the platform value instead of
        // osVersion, and finally puts it back.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            // Delivering the grant resumes the pending share.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            assertEquals("${app.packageName}.fileprovider", sharedStream().authority)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }

    @Test
    fun deniedPermissionGivesTheErrorToastAndDeniedForGoodOpensSettings() {
        for (again in listOf(true, false)) {
            if (!again) start() // an activity has one permission request at a time
            // true means the user can still be asked, and false means the denial is for good.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ_MEDIA_IMAGES, again)
            bridge.openImagePicker()
            shadowOf(Looper.getMainLooper()).idle()
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
            // Drops any pending for-result intent, so settings below sees only what the denial
            // starts.
            forResult()
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            val error = toast()
            val settings = forResult()
            if (again) {
                assertEquals("failed to obtain album permission", error)
                assertNull(settings)
            } else {
                assertEquals("permanently denied authorization, please manually grant album permission", error)
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
                assertEquals("package:${app.packageName}", settings.intent.dataString)
                assertEquals(1025, settings.requestCode)
            }
        }
    }

    @Test
    fun imagePickerHandsBackThePickedOrTakenImageOrNullWhenCancelled() {
        var got: Uri? = null
        val picked = Uri.parse("content://media/external/images/media/7")
        // The first round returns a picked uri, and the second is a cancel with no data, which
        // must hand back null.
        for (data in listOf(Intent().setData(picked), null)) {
            bridge.imagePicker.pickImage { got = it }
            val open = forResult().intent
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.action)
            // receiveResult routes the answer to the launcher that started open.
            shadowOf(activity).receiveResult(open, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(data?.data, got)
        }
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            bridge.imagePicker.takePhoto { got = it }
            val camera = forResult().intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            // The camera returns no data; the picker hands back the output uri it put in the
            // intent on success, and null on cancel.
            shadowOf(activity).receiveResult(camera, result, null)
            val output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
            assertEquals(output.takeIf { result == Activity.RESULT_OK }, got)
        }
    }
}

/** FileProvider keeps each authority's roots for the process; each Robolectric test has its own directories. */
internal fun freshFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
