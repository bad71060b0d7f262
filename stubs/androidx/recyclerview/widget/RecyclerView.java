/* Stands in for RecyclerView (item animator P, flag q0); named only by TaskDispatcher's compile-only kind 14. */
package androidx.recyclerview.widget;

import app.list.ItemAnimatorBase;

public class RecyclerView {
   public ItemAnimatorBase P;
   public boolean q0;
}
