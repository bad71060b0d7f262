package app.context;

/** The empty context errors are reported in (MultiTask kind 7). */
public final class EmptyContext {
   public static final EmptyContext INSTANCE = new EmptyContext();
}
