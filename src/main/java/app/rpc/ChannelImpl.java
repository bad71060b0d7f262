package app.rpc;

import java.util.Timer;

import app.rpcapi.CallStatus;

/** A channel with an idle timer (TaskDispatcher kinds 20 to 22). */
public abstract class ChannelImpl {
   public static CallStatus SHUTDOWN_STATUS;
   public Timer idleTimer;
   public boolean started;
   public Balancer balancer;

   public abstract void onTimer();

   public interface Balancer {
      void requestConnection();
   }
}
