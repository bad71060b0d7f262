package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * The system toast on API 25, where the toast's own handler throws BadTokenException when the
 * toast's window token is already gone: that handler is wrapped so the toast is dropped instead.
 */
public final class SafeToast extends SystemToast {
   public SafeToast(Context context) {
      super(context);
      try {
         Field tnField = Toast.class.getDeclaredField("mTN");
         tnField.setAccessible(true);
         Object tn = tnField.get(toast);
         Field handlerField = tn.getClass().getDeclaredField("mHandler");
         handlerField.setAccessible(true);
         final Handler handler = (Handler)handlerField.get(tn);
         handlerField.set(tn, new Handler(handler.getLooper()) {
            @Override
            public void dispatchMessage(Message message) {
               try {
                  handler.dispatchMessage(message);
               } catch (WindowManager.BadTokenException error) {
                  error.printStackTrace();
               }
            }
         });
      } catch (ReflectiveOperationException error) {
         error.printStackTrace();
      }
   }
}
