package app.dispatch;

import app.toast.ToastStyle;

/**
 * One toast to show: its text, duration (Toast.LENGTH_SHORT or LENGTH_LONG) and style (null takes
 * ToastUtil.style).
 */
public final class ToastRequest {
   public CharSequence text;
   public int duration;
   public ToastStyle style;
}
