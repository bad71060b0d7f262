/* Stands in for an obfuscated to-string value holder (kind a, name b, value c, next d) that DiskCacheEditor kind 0 and MultiTask chain. */
package androidx.emoji2.text;

public class v_2 {
   public final int a;
   public Object b;
   public Object c;
   public Object d;

   public v_2(int a) {
      this.a = a;
   }
}
