package app.bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether the first frame was drawn (MultiTask kind 1). */
public final class FrameState {
   public AtomicBoolean firstFrameDrawn;

   public static FrameState getInstance() {
      throw new UnsupportedOperationException();
   }
}
