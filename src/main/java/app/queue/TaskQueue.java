package app.queue;

import app.coroutine.WorkDispatcher;

/** A queue of tasks run in a row (MultiTask kind 7). */
public abstract class TaskQueue {
   public WorkDispatcher dispatcher;

   public abstract Runnable pollTask();
}
