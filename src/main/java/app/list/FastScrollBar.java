package app.list;

import android.animation.ValueAnimator;

/** A fast-scroll bar that fades out (TaskDispatcher kind 13). */
public class FastScrollBar {
   public ValueAnimator fadeAnimator;
   public int animationState;
}
