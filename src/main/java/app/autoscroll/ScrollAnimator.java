package app.autoscroll;

/** The timing of an auto-scroll (TaskDispatcher kind 12). */
public abstract class ScrollAnimator {
   public long startTime;
   public long stopTime;
   public long lastSampleTime;
   public float stopValue;
   public int rampDownDuration;
   public float velocity;

   public abstract float valueAt(long time);
}
