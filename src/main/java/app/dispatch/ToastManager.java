/*
 * Toast show and cancel requests are posted to a Handler on the main looper, so the work runs on
 * the main thread in the order it was posted. MultiTask kind 0 and TaskDispatcher kind 0 do the
 * work and share toastRef.
 */
package app.dispatch;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.toast.ToastStrategy;

public final class ToastManager implements ToastStrategy {
   public Application application;
   public WeakReference toastRef;
   public final Object toastLock = new Object();
   public final Object callbackLock = new Object();
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());

   @Override
   public void showToast(ToastRequest request) {
      mainHandler.post(new MultiTask(0, this, request));
   }

   @Override
   public void cancelToast() {
      mainHandler.post(new TaskDispatcher(this, 0));
   }
}
