/* Stands in for material's BottomSheetBehavior (drag helper O, state N, C sets the state); named only by TaskDispatcher's compile-only kind 4. */
package com.google.android.material.bottomsheet;

import app.drag.DragHelper;

public abstract class BottomSheetBehavior {
   public DragHelper O;
   public int N;

   public abstract void C(int state);
}
