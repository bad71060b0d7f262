package app.rpc;

/** Closes a subchannel's transport after an address change (TaskDispatcher kind 19). */
public class ReconnectTask {
   public Object owner;
}
