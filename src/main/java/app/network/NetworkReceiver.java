package app.network;

import android.content.BroadcastReceiver;

/** The connectivity broadcast receiver (MultiTask default). */
public abstract class NetworkReceiver extends BroadcastReceiver {
}
