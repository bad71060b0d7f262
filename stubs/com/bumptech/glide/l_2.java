/* Stands in for Glide's obfuscated request manager (lifecycle c, whose j registers it); named only by TaskDispatcher's compile-only kind 3. */
package com.bumptech.glide;

public class l_2 {
   public Lifecycle c;

   public interface Lifecycle {
      void j(l_2 manager);
   }
}
