package app.rpc;

/** Wraps a call listener (TaskDispatcher kind 24). */
public class CallbackWrapper {
   public Object delegate;
}
