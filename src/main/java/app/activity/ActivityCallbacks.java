package app.activity;

import android.app.Application;

/** Activity lifecycle callbacks keeping a token (MultiTask kinds 2 and 3). */
public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
   public Object token;
}
