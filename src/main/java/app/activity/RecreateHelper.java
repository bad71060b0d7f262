package app.activity;

import java.lang.reflect.Method;

/** The stop methods used to recreate an activity (MultiTask kind 4). */
public final class RecreateHelper {
   public static Method performStopWithReason;
   public static Method performStop;
}
