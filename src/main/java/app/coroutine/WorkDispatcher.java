package app.coroutine;

import app.queue.TaskQueue;

/** The dispatcher a task queue runs on (MultiTask kind 7). */
public interface WorkDispatcher {
   boolean isDispatchNeeded(TaskQueue queue);

   void dispatch(TaskQueue queue, Runnable task);
}
