/*
 * Bundles an item animator, one batch taken from its pending lists and a kind value into a
 * Runnable that can be posted later.
 */
package app.list;

import java.util.ArrayList;

/** Runs one batch of pending animations (TaskDispatcher kind 14). */
public class PendingBatchRunner implements Runnable {
   public final StandardItemAnimator animator;
   public final ArrayList batch;
   /**
    * Selects which kind of pending entry the batch holds.
    */
   public final int kind;

   public PendingBatchRunner(StandardItemAnimator animator, ArrayList batch, int kind) {
      this.animator = animator;
      this.batch = batch;
      this.kind = kind;
   }

   @Override
   public void run() {
      throw new UnsupportedOperationException();
   }
}
