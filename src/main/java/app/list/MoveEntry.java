package app.list;

/** A pending move animation (TaskDispatcher kind 14). */
public class MoveEntry {
   public ItemHolder holder;
}
