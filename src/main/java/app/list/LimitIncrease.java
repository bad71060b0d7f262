package app.list;

/** A request to raise a limit from its current value (TaskDispatcher default). */
public class LimitIncrease {
   public long current;
   public Object owner;
}
