/*
 * Keeps an item animator's durations and its lists of animations per kind.
 */
package app.list;

import java.util.ArrayList;

/** The item animator whose pending animations TaskDispatcher kind 14 runs. */
public abstract class StandardItemAnimator extends ItemAnimatorBase {
   public long removeDuration;
   public long moveDuration;
   public long changeDuration;
   /**
    * The pending lists collect animations not yet started.
    */
   public ArrayList pendingRemovals;
   public ArrayList pendingMoves;
   public ArrayList pendingChanges;
   public ArrayList pendingAdditions;
   /**
    * These lists keep the batches already under way.
    */
   public ArrayList removeAnimations;
   public ArrayList movesList;
   public ArrayList changesList;
   public ArrayList additionsList;
}
