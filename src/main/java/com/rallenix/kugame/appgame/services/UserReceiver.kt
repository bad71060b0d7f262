/*
 * Receives push-service callbacks and mostly just logs them. A notification click is the one event
 * that acts: it opens CustomWebActivity with the message's intentUri passed as the url extra.
 * Connection and notification-permission changes are logged after the base receiver has handled
 * them.
 */
package com.rallenix.kugame.appgame.services

import android.content.Context
import android.content.Intent
import android.util.Log
import com.engagelab.privates.common.component.MTCommonReceiver
import com.engagelab.privates.core.api.MTCorePrivatesApi
import com.engagelab.privates.push.api.InAppMessage
import com.engagelab.privates.push.api.NotificationMessage
import com.rallenix.kugame.appgame.CustomWebActivity

class UserReceiver : MTCommonReceiver() {
    override fun onConnectStatus(context: Context, connected: Boolean) {
        super.onConnectStatus(context, connected)
        Log.i("mPush", "onConnectStatus:" + connected)
        if (connected) {
            // The registration id is read only once the connection reports true.
            val id = MTCorePrivatesApi.getRegistrationId(context)
            Log.i("mPush", "registrationId:" + id!!)
        }
    }
 
    override fun onInAppMessageClick(context: Context, message: InAppMessage?) {
        super.onInAppMessageClick(context, message)
        Log.i("mPush", "应用内消息:" + message?.content)
    }

    override fun onInAppMessageShow(context: Context, message: InAppMessage?) {
        super.onInAppMessageShow(context, message)
        Log.i("mPush", "应用内消息:" + message?.content)
    }

    override fun onNotificationArrived(context: Context, message: NotificationMessage?) {
        super.onNotificationArrived(context, message)

        Log.i("mPush", "通知消息送达:" + message)
    }

    /**
     * A null or empty intentUri starts nothing, so the tap opens no page here.
     * FLAG_ACTIVITY_NEW_TASK is set because the Context handed to a receiver is not an activity,
     * and starting an activity from such a context needs a new task.
     */
    override fun onNotificationClicked(context: Context?, message: NotificationMessage?) {
        val intent = Intent(context, CustomWebActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val url = message?.intentUri

        if (!url.isNullOrEmpty()) {
            Log.i("mPush", "通知消息点击->URL:" + url)
            intent.putExtra("url", url)

            context?.startActivity(intent)
            Log.i("mPush", "通知消息点击:" + message)
        }


    }

    override fun onNotificationStatus(context: Context?, enabled: Boolean) {
        super.onNotificationStatus(context, enabled)
        Log.i("mPush", "应用通知状态:" + enabled)
    }
}
