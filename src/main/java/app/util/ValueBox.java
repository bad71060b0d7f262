package app.util;

/** Holds one value (TaskDispatcher kind 20). */
public class ValueBox {
   public Object value;
}
