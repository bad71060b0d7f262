package app.executor;

/** A pool task's settings (MultiTask kind 8). */
public class PoolTask {
   public boolean strictNetwork;
}
