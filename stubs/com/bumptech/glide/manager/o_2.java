/* Stands in for Glide's obfuscated network callback (owner a, kind b); named only by compile-only DiskCacheEditor kind 1 and MultiTask kind 12. */
package com.bumptech.glide.manager;

import android.net.ConnectivityManager;

public class o_2 extends ConnectivityManager.NetworkCallback {
   public final Object a;
   public final int b;

   public o_2(Object a, int b) {
      this.a = a;
      this.b = b;
   }
}
