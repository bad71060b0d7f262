package app.dispatch;

import android.content.Context;

/**
 * The toast used below API 29 when the app's notifications are off and no activity is at hand: no
 * other window is open to it, so it stays a system toast (which the system may drop).
 */
public final class FallbackToast extends SystemToast {
   public FallbackToast(Context context) {
      super(context);
   }
}
