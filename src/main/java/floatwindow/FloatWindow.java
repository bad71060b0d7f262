package floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import floatdrag.FloatTouchListener;

/**
 * A small window in an activity's WindowManager: its content root, layout params and state. Its
 * fields are plain Java fields because the Kotlin caller checks some of them for null before use.
 */
public class FloatWindow {
    public final Activity activity;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /** The content root; it lets its touch listener see touches before the content does. */
    public final FrameLayout decorView;
    /** Tags this window's tasks posted on FloatHandler.handler. */
    public final Object token = new Object();
    public boolean showing;
    public FloatTouchListener touchListener;
    public OrientationListener orientationListener;

    private final Runnable updateTask = this::update;

    public FloatWindow(Activity activity) {
        this.activity = activity;
        windowManager = activity.getWindowManager();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        decorView = new FrameLayout(activity) {
            private View.OnTouchListener listener;

            @Override
            public void setOnTouchListener(View.OnTouchListener l) {
                super.setOnTouchListener(l);
                listener = l;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return listener != null && listener.onTouch(this, ev);
            }
        };
    }

    /** Applies windowParams to the shown window on the next main-loop turn. */
    public void postUpdate() {
        FloatHandler.handler.removeCallbacks(updateTask, token);
        FloatHandler.handler.postAtTime(updateTask, token, SystemClock.uptimeMillis());
    }

    /** Applies windowParams to the shown window now. */
    public void update() {
        if (showing) {
            windowManager.updateViewLayout(decorView, windowParams);
        }
    }
}
