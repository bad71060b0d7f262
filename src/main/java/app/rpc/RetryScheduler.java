package app.rpc;

/** Schedules retries by its policy (TaskDispatcher kind 23). */
public abstract class RetryScheduler {
   public Object pendingFuture;
   public Policy policy;

   public abstract void schedule();

   public interface Policy {
      boolean shouldRetry();
   }
}
