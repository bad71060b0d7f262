package app.rpcapi;

/** Told when a call completes (TaskDispatcher kind 24). */
public interface CallListener {
   void onComplete();
}
