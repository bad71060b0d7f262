package app.rpc;

/** Shuts a subchannel down (TaskDispatcher kind 22). */
public class ShutdownTask {
   public SubchannelState subchannel;
}
