package app.list;

/** A list's item animator (TaskDispatcher kind 14). */
public abstract class ItemAnimatorBase {
}
