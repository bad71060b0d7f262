/* Stands in for the EngageLab push SDK's MTCommonReceiver: no push service behind it; a broadcast to it names in EXTRA_CALLBACK the callback to run, with EXTRA_STATE, EXTRA_CONTENT or EXTRA_INTENT_URI as its argument. */
package com.engagelab.privates.common.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.engagelab.privates.push.api.InAppMessage;
import com.engagelab.privates.push.api.NotificationMessage;

public class MTCommonReceiver extends BroadcastReceiver {
    public static final String EXTRA_CALLBACK = "callback";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_INTENT_URI = "intentUri";

    public static final String CONNECT_STATUS = "connectStatus";
    public static final String NOTIFICATION_STATUS = "notificationStatus";
    public static final String NOTIFICATION_ARRIVED = "notificationArrived";
    public static final String NOTIFICATION_CLICKED = "notificationClicked";
    public static final String IN_APP_MESSAGE_SHOW = "inAppMessageShow";
    public static final String IN_APP_MESSAGE_CLICK = "inAppMessageClick";

    @Override
    public void onReceive(Context context, Intent intent) {
        String callback = intent.getStringExtra(EXTRA_CALLBACK);
        boolean state = intent.getBooleanExtra(EXTRA_STATE, false);
        InAppMessage inApp = new InAppMessage(intent.getStringExtra(EXTRA_CONTENT));
        NotificationMessage notification = new NotificationMessage(intent.getStringExtra(EXTRA_INTENT_URI));
        if (CONNECT_STATUS.equals(callback)) {
            onConnectStatus(context, state);
        } else if (NOTIFICATION_STATUS.equals(callback)) {
            onNotificationStatus(context, state);
        } else if (NOTIFICATION_ARRIVED.equals(callback)) {
            onNotificationArrived(context, notification);
        } else if (NOTIFICATION_CLICKED.equals(callback)) {
            onNotificationClicked(context, notification);
        } else if (IN_APP_MESSAGE_SHOW.equals(callback)) {
            onInAppMessageShow(context, inApp);
        } else if (IN_APP_MESSAGE_CLICK.equals(callback)) {
            onInAppMessageClick(context, inApp);
        }
    }

    public void onConnectStatus(Context context, boolean connected) {
    }

    public void onNotificationStatus(Context context, boolean enabled) {
    }

    public void onNotificationArrived(Context context, NotificationMessage message) {
    }

    public void onNotificationClicked(Context context, NotificationMessage message) {
    }

    public void onInAppMessageShow(Context context, InAppMessage message) {
    }

    public void onInAppMessageClick(Context context, InAppMessage message) {
    }
}
