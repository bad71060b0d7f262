package app.dispatch;

import android.app.Application;

import app.misc.DiskCacheEditor;
import app.toast.ToastStrategy;
import app.toast.ToastStyle;

/**
 * The app's toasts. BaseApplication sets application, manager and style at start-up; show may be
 * called from any thread.
 */
public final class ToastUtil {
   public static Application application;
   public static ToastStrategy manager;
   public static ToastStyle style;

   private ToastUtil() {
   }

   public static void show(CharSequence text) {
      ToastRequest request = new ToastRequest();
      request.text = text;
      show(request);
   }

   public static void show(ToastRequest request) {
      if(request.style == null) {
         request.style = style;
      }

      manager.showToast(request);
   }

   public static void showToast(CharSequence text) {
      show(text);
   }

   /**
    * A toString builder named after the object's class.
    */
   public static DiskCacheEditor describe(Object object) {
      return new DiskCacheEditor(object.getClass().getSimpleName());
   }
}
