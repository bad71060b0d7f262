package app.function;

/** Takes a value (MultiTask kind 10). */
public interface ValueConsumer {
   void accept(Object value);
}
