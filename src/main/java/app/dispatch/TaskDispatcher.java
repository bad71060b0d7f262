/*
 * A Runnable that holds one target and a kind. Its run method casts the target to the type that
 * kind expects and performs one short action. Kinds 0 to 28 have explicit branches, and any other
 * value runs the default branch, which raises a limit. The actions include cancelling the tracked
 * toast, rebuilding a toolbar menu, stepping an auto-scroll, fading a scroll bar, starting queued
 * RecyclerView item animations, RPC channel and stream callbacks, and closing a writer's sink and
 * socket. Kind 0 is posted by ToastManager.cancelToast and reads the same toastRef that MultiTask
 * kind 0 writes. Kind 12 posts the same instance again each frame until its stop condition holds.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.z_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import app.actionbar.ToolbarActionHost;
import app.autoscroll.AutoScroller;
import app.autoscroll.ScrollAnimator;
import app.callback.CallbackHolder;
import app.callback.CallbackInvoker;
import app.download.DownloadCallback;
import app.drag.DragHelper;
import app.io.DataSink;
import app.list.ChangeEntry;
import app.list.FastScrollBar;
import app.list.ItemAnimatorBase;
import app.list.ItemHolder;
import app.list.LimitIncrease;
import app.list.MoveEntry;
import app.list.PendingBatchRunner;
import app.list.RemoveAnimationListener;
import app.list.StandardItemAnimator;
import app.menu.MenuEntry;
import app.reference.TrackedReference;
import app.registry.KeyRegistry;
import app.rpc.AdjustableLimit;
import app.rpc.CallbackWrapper;
import app.rpc.ChannelImpl;
import app.rpc.ClientTransport;
import app.rpc.DeliveryTask;
import app.rpc.IdleTask;
import app.rpc.PendingStart;
import app.rpc.ReadyNotifier;
import app.rpc.ReconnectTask;
import app.rpc.RetryScheduler;
import app.rpc.ShutdownTask;
import app.rpc.StatusTask;
import app.rpc.StreamController;
import app.rpc.StreamState;
import app.rpc.StreamTask;
import app.rpc.SubchannelState;
import app.rpcapi.Attribute;
import app.rpcapi.CallListener;
import app.rpcapi.CallStatus;
import app.sheet.SettleTracker;
import app.toast.ToastHandle;
import app.transport.AsyncWriter;
import app.transport.ErrorHandler;
import app.util.ValueBox;
import app.viewcompat.ViewSupport;
import app.widget.DropDownList;

public final class TaskDispatcher implements Runnable {
   /**
    * Chooses the branch in run; the target must have the type that branch casts to, or run throws
    * ClassCastException.
    */
   public final int kind;
   public final Object target;

   @Override
   public final void run() {
      int kind = this.kind;
      Object target = this.target;
      // Only kind 0 uses this, for the toast it may cancel.
      ToastHandle toast = null;
      switch(kind) {
         case 0: {
            Reference toastRef = ((ToastManager)target).toastRef;
            if(toastRef != null) {
               toast = (ToastHandle)toastRef.get();
            }

            if(toast != null) {
               toast.cancel();
            }
            break;
         }
         case 1: {
            androidx.media.a_2 connection = (androidx.media.a_2)target;
            connection.d.b.remove(((Messenger)connection.b.b).getBinder());
            break;
         }
         case 2:
            CallbackInvoker.invoke(((CallbackHolder)target).callback);
            break;
         case 3: {
            com.bumptech.glide.l_2 manager = (com.bumptech.glide.l_2)target;
            manager.c.j(manager);
            break;
         }
         case 4: {
            SettleTracker tracker = (SettleTracker)target;
            // Cleared before any work, so posted no longer claims a queued pass while this one
            // runs.
            tracker.posted = false;
            BottomSheetBehavior behavior = (BottomSheetBehavior)tracker.behavior;
            DragHelper dragHelper = behavior.O;
            // While the drag helper is still settling, the tracker continues toward the same
            // target state. Otherwise C is called with it, but only when N equals 2.
            if(dragHelper != null && dragHelper.continueSettling()) {
               tracker.continueSettlingTo(tracker.targetState);
            } else if(behavior.N == 2) {
               behavior.C(tracker.targetState);
            }
            break;
         }
         case 5: {
            ToolbarActionHost host = (ToolbarActionHost)target;
            Window.Callback callback = host.windowCallback;
            Menu menu = host.getMenu();
            MenuBuilder panelMenu;
            if(menu instanceof MenuBuilder) {
               panelMenu = (MenuBuilder)menu;
            } else {
               panelMenu = null;
            }

            if(panelMenu != null) {
               // Item-change dispatch is paused while the menu is cleared and rebuilt. The finally
               // block resumes it even if a callback throws. A menu that is not a MenuBuilder is
               // cleared and rebuilt without the pause.
               panelMenu.stopDispatchingItemsChanged();
            }

            try {
               menu.clear();
               // If either callback declines, the menu is cleared again so no partly built menu
               // remains.
               if(!callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) || !callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, (View)null, menu)) {
                  menu.clear();
               }
            } finally {
               if(panelMenu != null) {
                  panelMenu.startDispatchingItemsChanged();
               }

            }
            break;
         }
         case 6: {
            z_2 cleaner = (z_2)target;

            // Drains the reference queue until the thread is interrupted.
            while(true) {
               // This case never breaks, so it cannot fall through to case 7; an interrupt ends the
               // thread with the flag set again.
               Reference reference;
               try {
                  reference = ((ReferenceQueue)cleaner.c).remove();
               } catch (InterruptedException interrupted) {
                  Thread.currentThread().interrupt();
                  return;
               }

               // Each dequeued reference is passed to d, and then the loop blocks on remove again
               // until the next one is enqueued.
               cleaner.d((TrackedReference)reference);
            }
         }
         case 7: {
            ConcurrentHashMap inFlight = KeyRegistry.inFlight;
            String key = (String)target;
            // The key leaves the in-flight map and is recorded as FALSE in the states map.
            inFlight.remove(key);
            KeyRegistry.states.put(key, Boolean.FALSE);
            break;
         }
         case 8: {
            DropDownList list = (DropDownList)target;
            // The pending task is cleared before the refresh, so a new state update can be
            // scheduled.
            list.pendingStateTask = null;
            list.drawableStateChanged();
            break;
         }
         case 9: {
            SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete)target;
            // The keyboard is requested while the field has focus. "input_method" is
            // Context.INPUT_METHOD_SERVICE.
            if(searchText.hasFocus()) {
               ((InputMethodManager)searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchText, 0);
            }
            break;
         }
         case 10: {
            Toolbar toolbar = (Toolbar)target;
            toolbar.invalidateMenu();
            break;
         }
         case 11: {
            MenuEntry entry = ((DownloadCallback)target).entry;
            // Both the entry and its callback may be absent, and either one being null skips
            // onDone.
            if(entry != null && entry.getCallback() != null) {
               entry.getCallback().onDone();
            }
            break;
         }
         case 12: {
            AutoScroller scroller = (AutoScroller)target;
            DropDownList scrollTarget = scroller.target;
            ScrollAnimator animator = scroller.animator;
            if(scroller.animating) {
               // A reset restarts the ramp: start and last sample time become now, a stop time of
               // -1 marks the ramp as not stopping, and stopValue returns to 0.5.
               if(scroller.needsReset) {
                  scroller.needsReset = false;
                  long now = AnimationUtils.currentAnimationTimeMillis();
                  animator.startTime = now;
                  animator.stopTime = -1L;
                  animator.lastSampleTime = now;
                  animator.stopValue = 0.5F;
               }

               // Scrolling ends once the ramp-down period after a set stop time has passed, or
               // when the list cannot scroll any further. With animating false, the instance is
               // not posted again.
               if(animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration || !scroller.canScroll()) {
                  scroller.animating = false;
                  return;
               }

               // The cancel event ends any gesture the list is tracking before it is scrolled in
               // code. It is sent once per raised flag.
               if(scroller.needsCancel) {
                  scroller.needsCancel = false;
                  long uptime = SystemClock.uptimeMillis();
                  MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                  scrollTarget.onTouchEvent(cancelEvent);
                  cancelEvent.recycle();
               }

               // A last sample time of zero means the animator was never started, so no elapsed
               // time can be measured.
               if(animator.lastSampleTime == 0L) {
                  throw new RuntimeException("Cannot compute scroll delta before calling start()");
               }

               long now = AnimationUtils.currentAnimationTimeMillis();
               float value = animator.valueAt(now);
               long elapsed = now - animator.lastSampleTime;
               animator.lastSampleTime = now;
               // The factor 4v(1 - v) is 0 at v = 0 and at v = 1 and peaks at 1 when v = 0.5.
               // Example: 16 ms elapsed, v = 0.5 and velocity 2 give a delta of 32. The int cast
               // truncates toward zero.
               int delta = (int)((float)elapsed * (-4.0F * value * value + 4.0F * value) * animator.velocity);
               scroller.listView.scrollListBy(delta);
               WeakHashMap animatorMap = ViewSupport.animatorMap;
               // The instance is posted again on every animation frame while animating stays true.
               scrollTarget.postOnAnimation(this);
            }
            break;
         }
         case 13: {
            FastScrollBar scrollBar = (FastScrollBar)target;
            ValueAnimator fadeAnimator = scrollBar.fadeAnimator;
            int state = scrollBar.animationState;
            // Only states 1 and 2 go on to the fade; state 1 has its running animation cancelled
            // first, and any other state returns.
            if(state != 1) {
               if(state != 2) {
                  return;
               }
            } else {
               fadeAnimator.cancel();
            }

            scrollBar.animationState = 3;
            // The fade starts from the animator's current value, so a partly faded bar does not
            // jump back to full before fading out.
            float from = ((Float)fadeAnimator.getAnimatedValue()).floatValue();
            fadeAnimator.setFloatValues(from, 0.0F);
            fadeAnimator.setDuration(500L);
            fadeAnimator.start();
            break;
         }
         case 14: {
            RecyclerView recyclerView = (RecyclerView)target;
            ItemAnimatorBase itemAnimator = recyclerView.P;
            if(itemAnimator != null) {
               StandardItemAnimator animatorImpl = (StandardItemAnimator)itemAnimator;
               long removeDuration = animatorImpl.removeDuration;
               ArrayList removals = animatorImpl.pendingRemovals;
               boolean removalsEmpty = removals.isEmpty();
               ArrayList moves = animatorImpl.pendingMoves;
               boolean movesEmpty = moves.isEmpty();
               ArrayList changes = animatorImpl.pendingChanges;
               boolean changesEmpty = changes.isEmpty();
               ArrayList additions = animatorImpl.pendingAdditions;
               boolean additionsEmpty = additions.isEmpty();
               // Nothing is started when all four pending lists are empty, but q0 is still cleared
               // after this block.
               if(!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                  Iterator iterator = removals.iterator();

                  while(iterator.hasNext()) {
                     ItemHolder holder = (ItemHolder)iterator.next();
                     View itemView = holder.itemView;
                     ViewPropertyAnimator animation = itemView.animate();
                     animatorImpl.removeAnimations.add(holder);
                     // Each removal starts at once, fading to zero alpha over removeDuration, and
                     // is tracked in removeAnimations until its listener runs.
                     animation.setDuration(removeDuration).alpha(0.0F).setListener(new RemoveAnimationListener(animatorImpl, holder, animation, itemView)).start();
                  }

                  removals.clear();
                  if(!movesEmpty) {
                     // The pending moves are copied into a batch owned by the runner and recorded
                     // in movesList, so the shared list can be cleared for new entries.
                     ArrayList moveBatch = new ArrayList();
                     moveBatch.addAll(moves);
                     animatorImpl.movesList.add(moveBatch);
                     moves.clear();
                     PendingBatchRunner moveRunner = new PendingBatchRunner(animatorImpl, moveBatch, 0);
                     // When removals started, moves wait removeDuration so they begin after the
                     // fade. The first entry's view only serves as the host for the delayed post.
                     if(!removalsEmpty) {
                        View moveView = ((MoveEntry)moveBatch.get(0)).holder.itemView;
                        WeakHashMap moveAnimatorMap = ViewSupport.animatorMap;
                        moveView.postOnAnimationDelayed(moveRunner, removeDuration);
                     } else {
                        moveRunner.run();
                     }
                  }

                  if(!changesEmpty) {
                     ArrayList changeBatch = new ArrayList();
                     changeBatch.addAll(changes);
                     animatorImpl.changesList.add(changeBatch);
                     changes.clear();
                     PendingBatchRunner changeRunner = new PendingBatchRunner(animatorImpl, changeBatch, 1);
                     // Changes follow the same rule as moves: they are delayed by removeDuration
                     // only when removals were started.
                     if(!removalsEmpty) {
                        View changeView = ((ChangeEntry)changeBatch.get(0)).holder.itemView;
                        WeakHashMap changeAnimatorMap = ViewSupport.animatorMap;
                        changeView.postOnAnimationDelayed(changeRunner, removeDuration);
                     } else {
                        changeRunner.run();
                     }
                  }

                  if(!additionsEmpty) {
                     ArrayList additionBatch = new ArrayList();
                     additionBatch.addAll(additions);
                     animatorImpl.additionsList.add(additionBatch);
                     additions.clear();
                     PendingBatchRunner additionRunner = new PendingBatchRunner(animatorImpl, additionBatch, 2);
                     // Additions wait for the removals plus the longer of the move and change
                     // phases. Example: removals at 120, moves at 250 and no changes give a delay
                     // of 120 + max(250, 0) = 370.
                     if(removalsEmpty && movesEmpty && changesEmpty) {
                        additionRunner.run();
                     } else {
                        long removeDelay;
                        if(removalsEmpty) {
                           removeDelay = 0L;
                        } else {
                           removeDelay = removeDuration;
                        }

                        long moveDelay;
                        if(movesEmpty) {
                           moveDelay = 0L;
                        } else {
                           moveDelay = animatorImpl.moveDuration;
                        }

                        long changeDelay;
                        if(!changesEmpty) {
                           changeDelay = animatorImpl.changeDuration;
                        } else {
                           changeDelay = 0L;
                        }

                        long totalDelay = Math.max(moveDelay, changeDelay) + removeDelay;
                        View additionView = ((ItemHolder)additionBatch.get(0)).itemView;
                        WeakHashMap additionAnimatorMap = ViewSupport.animatorMap;
                        additionView.postOnAnimationDelayed(additionRunner, totalDelay);
                     }
                  }
               }
            }

            recyclerView.q0 = false;
            break;
         }
         case 15:
            ((StaggeredGridLayoutManager)target).B0();
            break;
         case 16:
            ((DragHelper)target).setDragState(0);
            break;
         case 17:
            ((ReadyNotifier)target).listener.onReady();
            break;
         case 18:
            ((PendingStart)target).delegate.start();
            break;
         case 19: {
            SubchannelState subchannel = (SubchannelState)((ReconnectTask)target).owner;
            ClientTransport transport = subchannel.activeTransport;
            // Both fields are cleared before the transport read above is shut down with CLOSED
            // status, so the subchannel no longer refers to it.
            subchannel.shutdownTask = null;
            subchannel.activeTransport = null;
            transport.shutdown(CallStatus.CLOSED.withDescription("InternalSubchannel closed transport due to address change"));
            break;
         }
         case 20:
            ((ChannelImpl)((ValueBox)target).value).onTimer();
            break;
         case 21: {
            ChannelImpl channel = ((IdleTask)target).channel;
            // The idle timer is always cancelled, but a connection is requested only when the
            // channel has started.
            channel.idleTimer.cancel();
            if(channel.started) {
               channel.balancer.requestConnection();
            }
            break;
         }
         case 22: {
            SubchannelState subchannel = ((ShutdownTask)target).subchannel;
            CallStatus status = ChannelImpl.SHUTDOWN_STATUS;
            // The shutdown status is not applied here; a StatusTask carrying it is queued on the
            // subchannel's executor.
            subchannel.executor.execute(new StatusTask(subchannel, status, 0));
            break;
         }
         case 23: {
            RetryScheduler scheduler = (RetryScheduler)target;
            // The finished future is cleared first. Another attempt is scheduled only when the
            // policy allows a retry.
            scheduler.pendingFuture = null;
            if(scheduler.policy.shouldRetry()) {
               scheduler.schedule();
            }
            break;
         }
         case 24:
            ((CallListener)((CallbackWrapper)target).delegate).onComplete();
            break;
         case 25: {
            StreamController controller = (StreamController)target;
            // A closed controller skips the ready notification.
            if(!controller.closed) {
               controller.handler.notifyReady();
            }
            break;
         }
         case 26: {
            StreamTask task = (StreamTask)target;
            StreamController controller = (StreamController)task.parent.controller;
            StreamState state = task.state;
            Attribute defaultKey = StreamController.DEFAULT_KEY;
            // The state held by the task is applied to the controller owned by the task's parent.
            controller.apply(state);
            break;
         }
         case 27:
            ((DeliveryTask)target).deliver();
            break;
         case 28: {
            AsyncWriter writer = (AsyncWriter)target;
            ErrorHandler errorHandler = writer.errorHandler;

            // Flushing, closing the sink and closing the socket each have their own try. A failure
            // in one step is passed to the error handler and does not skip the steps after it.
            try {
               DataSink sink = writer.sink;
               if(sink != null) {
                  long size = writer.buffer.size;
                  // An empty buffer is not written, and only the sink and socket are closed.
                  if(size > 0L) {
                     sink.write(size, writer.buffer);
                  }
               }
            } catch (IOException error) {
               errorHandler.onException(error);
            }

            try {
               DataSink sink = writer.sink;
               if(sink != null) {
                  sink.close();
               }
            } catch (IOException error) {
               errorHandler.onException(error);
            }

            try {
               Socket socket = writer.socket;
               if(socket != null) {
                  socket.close();
               }
            } catch (IOException error) {
               errorHandler.onException(error);
            }
            break;
         }
         default: {
            LimitIncrease increase = (LimitIncrease)target;
            long current = increase.current;
            // Doubling overflows to a negative number once current is above half of
            // Long.MAX_VALUE, and max then keeps current. Example: 100 becomes 200.
            long raised = Math.max(current * 2L, current);
            AdjustableLimit limit = (AdjustableLimit)increase.owner;
            // The raise applies only if no other thread changed the value since it was read. On a
            // lost race nothing is retried or logged.
            if(limit.value.compareAndSet(current, raised)) {
               AdjustableLimit.logger.log(Level.WARNING, "Increased {0} to {1}", new Object[]{limit.name, Long.valueOf(raised)});
            }
            break;
         }
      }

   }

   /**
    * Always builds a kind 11 task. The exception argument is not stored.
    */
   public TaskDispatcher(DownloadCallback callback, Exception error) {
      this.kind = 11;
      this.target = callback;
   }

   public TaskDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }
}
