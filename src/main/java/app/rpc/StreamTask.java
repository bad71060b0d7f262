package app.rpc;

/** Applies a state to its parent's controller (TaskDispatcher kind 26). */
public class StreamTask {
   public Parent parent;
   public StreamState state;

   public static class Parent {
      public Object controller;
   }
}
