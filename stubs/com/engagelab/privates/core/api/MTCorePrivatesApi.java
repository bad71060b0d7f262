/* Stands in for the EngageLab push SDK's core API: no push service, so init takes the app key with nothing to give it to and reports a connected status by an explicit broadcast to each of the app's receivers that is an MTCommonReceiver, and the registration id is issued once per install and kept. */
package com.engagelab.privates.core.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.engagelab.privates.common.component.MTCommonReceiver;

import java.util.UUID;

public class MTCorePrivatesApi {
    private static final String PREFS = "mt_core_privates";

    public static void init(Context context, String appKey) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            for (ActivityInfo receiver : info.receivers == null ? new ActivityInfo[0] : info.receivers) {
                if (MTCommonReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    Intent intent = new Intent().setClassName(context, receiver.name);
                    intent.putExtra(MTCommonReceiver.EXTRA_CALLBACK, MTCommonReceiver.CONNECT_STATUS);
                    intent.putExtra(MTCommonReceiver.EXTRA_STATE, true);
                    context.sendBroadcast(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registrationId", id).apply();
        }
        return id;
    }
}
