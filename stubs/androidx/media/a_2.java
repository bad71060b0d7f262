/* Stands in for media's obfuscated connection record (owner d with its connection map b, callbacks b with messenger b); named only by TaskDispatcher's compile-only kind 1. */
package androidx.media;

import java.util.Map;

public class a_2 {
   public Owner d;
   public Callbacks b;

   public static class Owner {
      public Map b;
   }

   public static class Callbacks {
      public Object b;
   }
}
