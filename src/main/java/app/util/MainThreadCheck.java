package app.util;

/** Checks for the main thread (MultiTask kind 1). */
public final class MainThreadCheck {
   public static void verify() {
      throw new UnsupportedOperationException();
   }
}
