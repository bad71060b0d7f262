package app.rpc;

/** Delivers a queued message (TaskDispatcher kind 27). */
public interface DeliveryTask {
   void deliver();
}
