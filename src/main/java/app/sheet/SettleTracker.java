package app.sheet;

/** Settles a bottom sheet toward a target state (TaskDispatcher kind 4). */
public abstract class SettleTracker {
   public boolean posted;
   public Object behavior;
   public int targetState;

   public abstract void continueSettlingTo(int state);
}
