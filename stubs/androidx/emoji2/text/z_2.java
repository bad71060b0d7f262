/* Stands in for an obfuscated reference cleaner (queue c, d cleans one reference); named only by TaskDispatcher's compile-only kind 6. */
package androidx.emoji2.text;

import app.reference.TrackedReference;

public abstract class z_2 {
   public Object c;

   public abstract void d(TrackedReference reference);
}
