package app.coroutine;

import app.context.EmptyContext;

/** Reports an error a queued task threw (MultiTask kind 7). */
public final class ExceptionReporter {
   public static void report(EmptyContext context, Throwable error) {
      throw new UnsupportedOperationException();
   }
}
