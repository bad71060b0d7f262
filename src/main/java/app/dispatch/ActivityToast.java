/*
 * Shows a toast by adding its view straight to the window manager rather than through the system
 * toast queue, then posts itself on ToastManager.mainHandler so run removes the view when the time
 * is up. The setters only record values in params, duration or view, so they must all come before
 * show, and setView must come before setText.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.toast.ToastHandle;

/**
 * A toast drawn as a window of its own: in the activity's window (given an activity) or as an
 * overlay (given the application, when the app may draw overlays). It removes itself when its
 * duration is over.
 */
public final class ActivityToast implements ToastHandle, Runnable {
   private final WindowManager windowManager;
   private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
   private View view;
   private int duration;

   public ActivityToast(Context context) {
      windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.format = PixelFormat.TRANSLUCENT;
      params.windowAnimations = android.R.style.Animation_Toast;
      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
      // An Activity context gets an ordinary application window tied to that activity; any other
      // context, such as the application, gets an overlay window, which the system only allows
      // when the app may draw overlays.
      params.type = context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
   }

   @Override
   public void setView(View view) {
      this.view = view;
   }

   /**
    * Needs a view from setView that holds a TextView with id android.R.id.message; otherwise
    * findViewById gives null and this throws.
    */
   @Override
   public void setText(CharSequence text) {
      ((TextView)view.findViewById(android.R.id.message)).setText(text);
   }

   @Override
   public void setDuration(int duration) {
      this.duration = duration;
   }

   @Override
   public void setGravity(int gravity, int xOffset, int yOffset) {
      params.gravity = gravity;
      params.x = xOffset;
      params.y = yOffset;
   }

   @Override
   public void setMargin(float horizontalMargin, float verticalMargin) {
      params.horizontalMargin = horizontalMargin;
      params.verticalMargin = verticalMargin;
   }

   @Override
   public void show() {
      windowManager.addView(view, params);
      // Toast.LENGTH_LONG waits 3500 ms; any other value, LENGTH_SHORT included, waits 2000 ms.
      ToastManager.mainHandler.postDelayed(this, duration == Toast.LENGTH_LONG ? 3500L : 2000L);
   }

   @Override
   public void cancel() {
      // Removing the posted callback first keeps a manual cancel from being followed by a second
      // removal when the delay ends.
      ToastManager.mainHandler.removeCallbacks(this);
      // The parent check skips removal when the view was never added or is already gone, for
      // example when cancel comes before show.
      if(view.getParent() != null) {
         windowManager.removeViewImmediate(view);
      }
   }

   @Override
   public void run() {
      cancel();
   }
}
