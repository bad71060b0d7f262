package app.widget;

import android.view.MotionEvent;

/** A drop-down list view (TaskDispatcher kinds 8 and 12). */
public abstract class DropDownList {
   public Object pendingStateTask;

   public abstract void drawableStateChanged();

   public abstract boolean onTouchEvent(MotionEvent event);

   public abstract void postOnAnimation(Runnable action);
}
