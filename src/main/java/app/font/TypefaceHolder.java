package app.font;

/** Holds the callback of a typeface request (MultiTask kind 9). */
public class TypefaceHolder {
   public Object callback;
}
