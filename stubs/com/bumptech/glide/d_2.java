/* Stands in for Glide's obfuscated future helper l (the result of a done future); named only by MultiTask's compile-only kind 6. */
package com.bumptech.glide;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class d_2 {
   public static Object l(Future<?> future) throws ExecutionException {
      throw new UnsupportedOperationException();
   }
}
