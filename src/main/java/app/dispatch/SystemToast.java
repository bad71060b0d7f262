package app.dispatch;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.toast.ToastHandle;

/**
 * A system toast. Without a view (a text toast the system draws itself, API 30+) the text goes to
 * the toast; with one, to the view's {@code android.R.id.message}.
 */
public class SystemToast implements ToastHandle {
   protected final Toast toast;
   private View view;

   public SystemToast(Context context) {
      toast = new Toast(context);
   }

   @Override
   public void setView(View view) {
      this.view = view;
      toast.setView(view);
   }

   @Override
   public void setText(CharSequence text) {
      if(view != null) {
         ((TextView)view.findViewById(android.R.id.message)).setText(text);
      } else {
         toast.setText(text);
      }
   }

   @Override
   public void setDuration(int duration) {
      toast.setDuration(duration);
   }

   @Override
   public void setGravity(int gravity, int xOffset, int yOffset) {
      toast.setGravity(gravity, xOffset, yOffset);
   }

   @Override
   public void setMargin(float horizontalMargin, float verticalMargin) {
      toast.setMargin(horizontalMargin, verticalMargin);
   }

   @Override
   public void show() {
      toast.show();
   }

   @Override
   public void cancel() {
      toast.cancel();
   }
}
