/*
 * Static forwarders to newer Android framework and AndroidX calls, several with a fixed argument
 * built in: contrast flags set to false or true, a null or fixed package name as notification
 * delegate, and a zero style attribute or style resource. Two methods have empty bodies. The class
 * is abstract and keeps no state, so every method depends only on its arguments.
 */
package app.dispatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

public abstract class ApiCompat {
   /**
    * The wrapper takes the connection before the flags, while the platform call expects intent,
    * flags, executor, then connection.
    */
   public static boolean bindServiceWithExecutor(Context context, Intent intent, ServiceConnection connection, int flags, Executor executor) {
      return context.bindService(intent, flags, executor, connection);
   }

   public static void clearNotificationDelegate(NotificationManager manager) {
      // Passing null as the delegate package removes any notification delegate set earlier, such
      // as the one set by setGmsNotificationDelegate.
      manager.setNotificationDelegate((String)null);
   }

   public static Typeface.CustomFallbackBuilder createCustomFallbackBuilder(FontFamily family) {
      return new Typeface.CustomFallbackBuilder(family);
   }

   public static FontFamily.Builder createFontFamilyBuilder(Font font) {
      return new FontFamily.Builder(font);
   }

   public static void disableStatusBarContrast(Window window) {
      window.setStatusBarContrastEnforced(false);
   }

   public static void enableSessionTickets(SSLSocket socket) {
      SSLSockets.setUseSessionTickets(socket, true);
   }

   public static void enforceNavigationBarContrast(Window window) {
      window.setNavigationBarContrastEnforced(true);
   }

   public static void noOpFirst() {
   }

   public static void noOpSecond() {
   }

   public static void saveStyleableAttributeData(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray values, int defStyleAttr) {
      // The caller's value goes in the default style attribute slot, and the default style
      // resource is fixed at 0.
      layout.saveAttributeDataForStyleable(context, styleable, attrs, values, defStyleAttr, 0);
   }

   public static void saveStyleableAttributeDataWithIndex(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray values, int defStyleRes) {
      // This variant swaps the zero: the default style attribute is fixed at 0 and the caller's
      // value is passed as the default style resource.
      layout.saveAttributeDataForStyleable(context, styleable, attrs, values, 0, defStyleRes);
   }

   public static void setGmsNotificationDelegate(NotificationManager manager) {
      // The delegate is named by this fixed package string.
      manager.setNotificationDelegate("com.google.android.gms");
   }

   public static void addFontFallback(Typeface.CustomFallbackBuilder builder, FontFamily family) {
      builder.addCustomFallback(family);
   }

   public static void setSystemFallbackName(Typeface.CustomFallbackBuilder builder, String familyName) {
      builder.setSystemFallback(familyName);
   }
}
