package app.viewcompat;

import java.util.WeakHashMap;

/** View animators by view (TaskDispatcher kinds 12 and 14). */
public final class ViewSupport {
   public static WeakHashMap animatorMap;
}
