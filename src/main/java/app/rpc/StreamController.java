/*
 * Abstract stream control: subclasses implement apply for a StreamState, while closed and handler
 * are public mutable fields with no checks of their own.
 */
package app.rpc;

import app.rpcapi.Attribute;

/** Controls a stream (TaskDispatcher kinds 25 and 26). */
public abstract class StreamController {
   public static Attribute DEFAULT_KEY;
   public boolean closed;
   public Handler handler;

   public abstract void apply(StreamState state);

   public interface Handler {
      void notifyReady();
   }
}
