/* Stands in for RecyclerView's StaggeredGridLayoutManager (its obfuscated B0); named only by TaskDispatcher's compile-only kind 15. */
package androidx.recyclerview.widget;

public abstract class StaggeredGridLayoutManager {
   public abstract void B0();
}
