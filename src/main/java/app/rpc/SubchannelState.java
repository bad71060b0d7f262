package app.rpc;

import java.util.concurrent.Executor;

/** A subchannel's transport and executor (TaskDispatcher kinds 19 and 22). */
public class SubchannelState {
   public ClientTransport activeTransport;
   public Object shutdownTask;
   public Executor executor;
}
