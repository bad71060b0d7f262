/*
 * Records which activity should host window toasts: creating or resuming an activity makes it the
 * current one, and destroying it clears the reference.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity last created or resumed, so toasts can be shown in its window.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
   /**
    * Created once when the class loads, so every caller shares the same topActivity.
    */
   private static final ActivityTracker instance = new ActivityTracker();
   public Activity topActivity;

   public static ActivityTracker getInstance() {
      return instance;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      topActivity = activity;
   }

   @Override
   public void onActivityStarted(Activity activity) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
      topActivity = activity;
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivityStopped(Activity activity) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      // Only the tracked activity clears the field, so destroying some other activity in the
      // background leaves the current one in place.
      if(topActivity == activity) {
         topActivity = null;
      }
   }
}
