/*
 * Carries a subchannel, the status meant for it and a kind number as a Runnable; all three fields
 * are final and set once by the constructor.
 */
package app.rpc;

import app.rpcapi.CallStatus;

/** Delivers a status to a subchannel (TaskDispatcher kind 22). */
public class StatusTask implements Runnable {
   public final SubchannelState subchannel;
   public final CallStatus status;
   public final int kind;

   public StatusTask(SubchannelState subchannel, CallStatus status, int kind) {
      this.subchannel = subchannel;
      this.status = status;
      this.kind = kind;
   }

   @Override
   public void run() {
      throw new UnsupportedOperationException();
   }
}
