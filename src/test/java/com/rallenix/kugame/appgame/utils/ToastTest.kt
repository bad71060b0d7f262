/*
 * Tests the in-window toasts. toastsForThisApp wires the toast statics to the current Robolectric
 * application. toastsIn runs the pending main-looper work and reads the message views of the toast
 * windows still attached to an activity. A toast shows in the top activity, a later toast replaces
 * it, an error toast uses the error colour, and all of them are gone after two seconds. With no
 * live activity, the system toast is used.
 */
package com.rallenix.kugame.appgame.utils

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import app.dispatch.ActivityTracker
import app.dispatch.ToastManager
import app.dispatch.ToastUtil
import app.web.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** BaseApplication sets the toast statics up only once per process; tests share one process. */
internal fun toastsForThisApp() {
    val app = RuntimeEnvironment.getApplication()
    // Each Robolectric test gets a new application, so the statics are reset whenever they point
    // at an older one, and the activity tracker is registered once per application.
    if (ToastUtil.application !== app) {
        ToastUtil.application = app
        ToastUtil.manager = ToastManager().also { it.application = app }
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance())
    }
}

/** The toast windows shown in the activity, after the queued toast work has run. */
internal fun toastsIn(activity: Activity): List<TextView> {
    // Toast work is posted to the main looper, which Robolectric keeps paused until it is idled.
    shadowOf(Looper.getMainLooper()).idle()
    return Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        .filter { it.isAttachedToWindow }
        .mapNotNull { it.findViewById(android.R.id.message) }
}

@RunWith(RobolectricTestRunner::class)
class ToastTest {
    @Before
    fun setUp() = toastsForThisApp()

    @Test
    fun toastsShowInTheTopActivityReplacingEachOtherUntilTheirTimeIsUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        Toast.show("saved")
        assertEquals(listOf("saved"), toastsIn(activity).map { it.text.toString() })

        Toast.showError("failed")
        // single() also shows that the first toast was replaced, not stacked.
        val error = toastsIn(activity).single()
        assertEquals("failed", error.text.toString())
        assertEquals(activity.getColor(R.color.error), (error.background as ColorDrawable).color)

        // Moving the clock on by two seconds lets each toast's timeout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(emptyList<TextView>(), toastsIn(activity))
    }

    @Test
    fun withoutALiveActivityTheSystemToastShowsTheText() {
        // The activity is destroyed straight away, so no activity is left to host a toast window.
        Robolectric.buildActivity(Activity::class.java).setup().destroy()

        ToastUtil.show("no window")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("no window", ShadowToast.getTextOfLatestToast())
    }
}
