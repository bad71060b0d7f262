/* Stands in for material's SwipeDismissBehavior (its drag helper a); named only by MultiTask's compile-only kind 5. */
package com.google.android.material.behavior;

import app.drag.DragHelper;

public class SwipeDismissBehavior {
   public DragHelper a;
}
