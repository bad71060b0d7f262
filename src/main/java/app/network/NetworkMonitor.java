package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

/** Watches connectivity (MultiTask kind 12 and default). */
public class NetworkMonitor {
   public ConnectivityManager connectivityManager;
   public Context context;
}
