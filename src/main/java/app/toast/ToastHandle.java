package app.toast;

import android.view.View;

/**
 * One toast window of the toast path: MultiTask kind 0 configures and shows it, TaskDispatcher
 * kind 0 cancels it.
 */
public interface ToastHandle {
   void setView(View view);

   void setText(CharSequence text);

   void setDuration(int duration);

   void setGravity(int gravity, int xOffset, int yOffset);

   void setMargin(float horizontalMargin, float verticalMargin);

   void show();

   void cancel();
}
