package app.autoscroll;

import android.widget.ListView;

import app.widget.DropDownList;

/** Scrolls a list while a drag is held near its edge (TaskDispatcher kind 12). */
public abstract class AutoScroller {
   public DropDownList target;
   public ScrollAnimator animator;
   public ListView listView;
   public boolean animating;
   public boolean needsReset;
   public boolean needsCancel;

   public abstract boolean canScroll();
}
