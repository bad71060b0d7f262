package app.rpc;

/** A start held back until its delegate can run it (TaskDispatcher kind 18). */
public class PendingStart {
   public Delegate delegate;

   public interface Delegate {
      void start();
   }
}
