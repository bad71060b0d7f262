/*
 * Sends explicit broadcasts to UserReceiver that carry the push library's NOTIFICATION_CLICKED
 * callback and an intent-URI extra, then reads the started activity from the application shadow.
 * Separately, it runs MessageTask to set up push and looks for the registration-id line in the
 * "mPush" log.
 */
package com.rallenix.kugame.appgame.services

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.dispatch.MessageTask
import com.engagelab.privates.common.component.MTCommonReceiver
import com.engagelab.privates.core.api.MTCorePrivatesApi
import com.rallenix.kugame.appgame.CustomWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UserReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Targets UserReceiver by class, and idles the looper so the broadcast is delivered before the
     * test checks what started.
     */
    private fun clickNotification(intentUri: String?) {
        app.sendBroadcast(
            Intent(app, UserReceiver::class.java)
                .putExtra(MTCommonReceiver.EXTRA_CALLBACK, MTCommonReceiver.NOTIFICATION_CLICKED)
                .putExtra(MTCommonReceiver.EXTRA_INTENT_URI, intentUri),
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun connectedWithId(): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        val id = MTCorePrivatesApi.getRegistrationId(app)
        // Clearing the log afterwards means the next call only sees lines from the next setup.
        return ShadowLog.getLogsForTag("mPush").any { it.msg == "registrationId:$id" }.also { ShadowLog.clear() }
    }

    @Test
    fun pushSetUpAtStartWithTheSavedKeyAndFromTheConfigKeyLogsTheRegistrationId() {
        // commit() writes synchronously, so the saved key is in place before MessageTask runs.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("appKey", "saved-key").commit()
        ShadowLog.clear()
        MessageTask(app, 14).run()
        assertTrue(connectedWithId())
        // A second setup built from a key string must also end with the registration id logged.
        MessageTask("config-key", 15).run()
        assertTrue(connectedWithId())
    }

    @Test
    fun notificationClickWithAUrlOpensTheWebScreenAsANewTask() {
        clickNotification("https://game.example.com/promo")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CustomWebActivity::class.java.name, started.component!!.className)
        assertEquals("https://game.example.com/promo", started.getStringExtra("url"))
        // The activity is started from a non-activity context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun notificationClickWithoutAUrlOpensNothing() {
        // A click with no intent URI must start nothing at all.
        clickNotification(null)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
