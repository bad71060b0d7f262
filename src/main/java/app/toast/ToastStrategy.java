package app.toast;

import app.dispatch.ToastRequest;

/**
 * Shows and cancels toasts on the main thread.
 */
public interface ToastStrategy {
   void showToast(ToastRequest request);

   void cancelToast();
}
