package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * The look of a toast: the view it shows (holding a TextView {@code android.R.id.message} for the
 * text) and where it is placed.
 */
public interface ToastStyle {
   View createView(Context context);

   default int getGravity() {
      return Gravity.CENTER;
   }

   default int getXOffset() {
      return 0;
   }

   default int getYOffset() {
      return 0;
   }

   default float getHorizontalMargin() {
      return 0f;
   }

   default float getVerticalMargin() {
      return 0f;
   }
}
