package app.rpc;

/** Leaves idle mode on a channel (TaskDispatcher kind 21). */
public class IdleTask {
   public ChannelImpl channel;
}
