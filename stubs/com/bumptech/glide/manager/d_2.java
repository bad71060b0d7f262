/* Stands in for Glide's obfuscated first-frame draw listener (view a, state b); named only by MultiTask's compile-only kind 1. */
package com.bumptech.glide.manager;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Collection;

public abstract class d_2 implements ViewTreeObserver.OnDrawListener {
   public View a;
   public State b;

   public static class State {
      public boolean b;
      public Collection a;
   }
}
