package app.callback;

/** Invokes a held callback (TaskDispatcher kind 2). */
public final class CallbackInvoker {
   public static void invoke(Object callback) {
      throw new UnsupportedOperationException();
   }
}
