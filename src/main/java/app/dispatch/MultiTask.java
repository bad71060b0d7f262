/*
 * A single Runnable type whose run method casts its payload and state to whatever its kind expects
 * and performs one action. Kinds 0 to 12 have their own branches, and any other kind unregisters a
 * receiver. Kind 0 is posted by ToastManager.showToast with the manager as payload and the request
 * as state, and it shares the manager's toastRef with the cancel task in TaskDispatcher. The
 * payload never changes; the state is replaced only by kind 7, which advances it to the next
 * queued task. A payload or state of the wrong type for its kind fails with ClassCastException
 * when run.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.emoji2.text.v_2;

import com.bumptech.glide.util.Util;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import app.activity.ActivityCallbacks;
import app.activity.RecreateHelper;
import app.bitmap.FrameState;
import app.coroutine.WorkDispatcher;
import app.download.DownloadCallback;
import app.drag.DragHelper;
import app.executor.PoolTask;
import app.font.TypefaceHolder;
import app.future.ResultCallback;
import app.misc.DiskCacheEditor;
import app.network.NetworkMonitor;
import app.network.NetworkReceiver;
import app.queue.TaskQueue;
import app.toast.ToastHandle;
import app.toast.ToastStyle;
import app.typeface.TypefaceCallback;

public final class MultiTask implements Runnable {
   /**
    * Selects the branch in run. A value outside 0 to 12 falls to the default branch, which expects
    * a NetworkMonitor payload and a NetworkReceiver state.
    */
   public final int kind;
   /**
    * Left non-final because kind 7 overwrites it with each task it polls from the queue.
    */
   public Object state;
   public final Object payload;

   /**
    * Arguments come in the order kind, payload, state. The four-argument constructor below takes
    * state first and kind third.
    */
   public MultiTask(int kind, Object payload, Object state) {
      this.kind = kind;
      this.payload = payload;
      this.state = state;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      // Has two uses. In kind 0 it becomes 1 when the compat change check returns true, which
      // skips the style. In kind 7 it counts the tasks polled so far.
      int count = 0;
      Object state = this.state;
      Object payload = this.payload;
      switch(kind) {
         case 0: {
            ToastRequest request = (ToastRequest)state;
            ToastManager manager = (ToastManager)payload;
            Reference toastRef = manager.toastRef;
            ToastHandle toast;
            // toastRef is null before the first show. The referent may also have been collected,
            // and in either case there is nothing to cancel.
            if(toastRef != null) {
               toast = (ToastHandle)toastRef.get();
            } else {
               toast = null;
            }

            if(toast != null) {
               toast.cancel();
            }

            Activity activity = ActivityTracker.getInstance().topActivity;
            int sdkInt = Build.VERSION.SDK_INT;
            // Toast types are chosen in this order: overlay permission gives an ActivityToast on
            // the application; otherwise a live top activity gives one on that activity; otherwise
            // API 25 gives SafeToast. In all other cases the result is SystemToast on API 29 and
            // up or when notifications are enabled, and FallbackToast if not. Example: on API 28
            // with no overlay permission, no live activity and notifications off, the result is
            // FallbackToast.
            if(Settings.canDrawOverlays(manager.application)) {
               toast = new ActivityToast(manager.application);
            } else if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
               toast = new ActivityToast(activity);
            } else if(sdkInt == Build.VERSION_CODES.N_MR1) {
               toast = new SafeToast(manager.application);
            } else {
               if(sdkInt >= Build.VERSION_CODES.Q || manager.application.getSystemService(NotificationManager.class).areNotificationsEnabled()) {
                  toast = new SystemToast(manager.application);
               } else {
                  toast = new FallbackToast(manager.application);
               }
            }

            // On API 30+ the style is only applied when this compat change is not enabled.
            if(!(toast instanceof ActivityToast) && sdkInt >= Build.VERSION_CODES.R) {
               try {
                  // If lookup or invocation fails, the stack trace is printed and count stays 0,
                  // so the style is still applied.
                  Method method = Class.forName("android.app.compat.CompatChanges").getMethod("isChangeEnabled", Long.TYPE);
                  method.setAccessible(true);
                  // The result goes through String.valueOf and then parseBoolean, so a null result
                  // reads as "null" and counts as false.
                  count = Boolean.parseBoolean(String.valueOf(method.invoke((Object)null, Long.valueOf(147798919L)))) ? 1 : 0;
               } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException error) {
                  error.printStackTrace();
               }
            }

            // An ActivityToast always reaches this point with count 0, so it always gets the
            // style's view, gravity, offsets and margins.
            if(count == 0) {
               ToastStyle style = (ToastStyle)request.style;
               toast.setView(style.createView(manager.application));
               toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
               toast.setMargin(style.getHorizontalMargin(), style.getVerticalMargin());
            }

            // Kept weakly so the manager does not keep the toast alive. A later show or cancel
            // reaches it only while it has not been collected.
            manager.toastRef = new WeakReference(toast);
            toast.setDuration(request.duration);
            toast.setText((CharSequence)request.text);
            toast.show();
            break;
         }
         case 1: {
            FrameState frameState = FrameState.getInstance();
            // Throws when called off the main thread, before any flag or listener is changed.
            Util.assertMainThread();
            frameState.firstFrameDrawn.set(true);
            ((com.bumptech.glide.manager.d_2)payload).b.b = true;
            View view = ((com.bumptech.glide.manager.d_2)payload).a;
            com.bumptech.glide.manager.d_2 listener = (com.bumptech.glide.manager.d_2)state;
            // The listener passed as state is the one detached from the payload's view. After
            // that, the list reached through the payload is cleared.
            view.getViewTreeObserver().removeOnDrawListener(listener);
            ((com.bumptech.glide.manager.d_2)payload).b.a.clear();
            break;
         }
         case 2:
            ((ActivityCallbacks)state).token = payload;
            break;
         case 3:
            ((Application)state).unregisterActivityLifecycleCallbacks((ActivityCallbacks)payload);
            break;
         case 4: {
            Object token = payload;
            Object receiver = state;

            try {
               // The variant with a reason string is used when it was found; returning here skips
               // the older two-argument call.
               Method performStop = RecreateHelper.performStopWithReason;
               if(performStop != null) {
                  performStop.invoke(receiver, token, Boolean.FALSE, "AppCompat recreation");
                  return;
               }

               RecreateHelper.performStop.invoke(receiver, token, Boolean.FALSE);
            } catch (RuntimeException error) {
               // Only a plain RuntimeException whose message starts with "Unable to stop" is
               // rethrown. Other runtime exceptions are dropped without logging, and any other
               // throwable, including InvocationTargetException, is logged.
               if(error.getClass() == RuntimeException.class && error.getMessage() != null && error.getMessage().startsWith("Unable to stop")) {
                  throw error;
               }
            } catch (Throwable error) {
               Log.e("ActivityRecreator", "Exception while invoking performStopActivity", error);
            }
            break;
         }
         case 5: {
            DragHelper dragHelper = ((SwipeDismissBehavior)payload).a;
            // Stops when there is no drag helper or settling has finished. Otherwise the same
            // instance is posted for the next animation frame.
            if(dragHelper == null || !dragHelper.continueSettling()) {
               break;
            }

            ((View)state).postOnAnimation(this);
            break;
         }
         case 6: {
            ResultCallback callback = (ResultCallback)payload;
            Future future = (Future)state;

            Object result;
            try {
               // ExecutionException is unwrapped to its cause before it reaches onFailure, while
               // Errors and RuntimeExceptions are passed on as they are. Because onSuccess is
               // called outside the try, anything it throws is not routed to onFailure.
               result = com.bumptech.glide.d_2.l(future);
            } catch (ExecutionException error) {
               callback.onFailure(error.getCause());
               return;
            } catch (Error | RuntimeException error) {
               callback.onFailure(error);
               return;
            }

            callback.onSuccess(result);
            break;
         }
         case 7: {
            TaskQueue queue = (TaskQueue)payload;
            WorkDispatcher dispatcher = queue.dispatcher;

            // Runs queued tasks in a row; after 16 it hands itself back to the dispatcher.
            while(true) {
               try {
                  ((Runnable)this.state).run();
               } catch (Throwable error) {
                  // A failing task is reported to the coroutine exception handler, and the loop
                  // moves on to the next task.
                  CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, error);
               }

               Runnable next = queue.pollTask();
               if(next == null) {
                  return;
               }

               this.state = next;
               ++count;
               // Trace: the first task runs, then each poll increments count. The check first
               // passes after the seventeenth task is polled, with that task left in state for the
               // dispatched rerun. If no dispatch is needed, the loop continues and the check
               // repeats after every later poll.
               if(count >= 16 && dispatcher.isDispatchNeeded(queue)) {
                  dispatcher.dispatch(queue, this);
                  return;
               }
            }
         }
         case 8: {
            PoolTask task = (PoolTask)payload;
            if(task.strictNetwork) {
               // The policy is installed on the current pool thread and is not restored afterward.
               // Any network access on that thread from then on kills the process.
               StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).detectNetwork().penaltyDeath().build());
            }

            try {
               ((Runnable)state).run();
            } catch (Throwable error) {
               // Throwables from the task are never rethrown.
               if(Log.isLoggable("GlideExecutor", Log.ERROR)) {
                  Log.e("GlideExecutor", "Request threw uncaught throwable", error);
               }
            }
            break;
         }
         case 9: {
            TypefaceHolder holder = (TypefaceHolder)state;
            Typeface typeface = (Typeface)payload;
            TypefaceCallback callback = (TypefaceCallback)holder.callback;
            // With no callback registered, the typeface is dropped.
            if(callback != null) {
               callback.onTypeface(typeface);
            }
            break;
         }
         case 10: {
            Consumer consumer = (Consumer)state;
            consumer.accept(payload);
            break;
         }
         case 11:
            ((DownloadCallback)payload).onFile((File)state);
            break;
         case 12:
            ((NetworkMonitor)payload).connectivityManager.unregisterNetworkCallback((com.bumptech.glide.manager.o_2)state);
            break;
         default:
            ((NetworkMonitor)payload).context.unregisterReceiver((NetworkReceiver)state);
      }

   }

   @Override
   public String toString() {
      // Only kind 6 gets a custom description; every other kind uses Object.toString.
      if(this.kind != 6) {
         return super.toString();
      } else {
         DiskCacheEditor helper = ToastUtil.describe(this);
         ResultCallback callback = (ResultCallback)this.payload;
         // A new holder carrying the callback is linked after the helper's current owner and then
         // becomes the owner, so the callback appears in the returned string.
         v_2 holder = new v_2(2);
         ((v_2)helper.owner).d = holder;
         helper.owner = holder;
         holder.c = callback;
         return helper.toString();
      }
   }

   /**
    * Always builds a kind 5 task. The boolean is not read.
    */
   public MultiTask(SwipeDismissBehavior behavior, View view, boolean unused) {
      this.kind = 5;
      this.payload = behavior;
      this.state = view;
   }

   /**
    * The boolean is not read. State comes before payload here, unlike the three-argument
    * constructor.
    */
   public MultiTask(Object state, Object payload, int kind, boolean unused) {
      this.kind = kind;
      this.state = state;
      this.payload = payload;
   }
}
