package app.list;

/** A pending change animation (TaskDispatcher kind 14). */
public class ChangeEntry {
   public ItemHolder holder;
}
