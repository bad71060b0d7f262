package app.drag;

/** A drag helper that settles a view (MultiTask kind 5, TaskDispatcher kinds 4 and 16). */
public interface DragHelper {
   boolean continueSettling();

   void setDragState(int state);
}
