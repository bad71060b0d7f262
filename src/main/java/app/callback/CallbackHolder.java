package app.callback;

/** Holds a callback (TaskDispatcher kind 2). */
public class CallbackHolder {
   public Object callback;
}
