package app.rpc;

/** Tells a listener a stream is ready (TaskDispatcher kind 17). */
public class ReadyNotifier {
   public Listener listener;

   public interface Listener {
      void onReady();
   }
}
