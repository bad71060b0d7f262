// Stand-in for the status-bar helper (obfuscated com.bumptech.glide.c_2; not Glide): bar colour, edge-to-edge layout, icon shade.
package com.bumptech.glide

import android.app.Activity
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

object c_2 {
    /** Colours the status bar with [color]. */
    @JvmStatic
    fun O(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** Lays the content out behind the system bars (the activity pads its root by their insets). */
    @JvmStatic
    fun Q(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /** Dark status-bar icons when [darkIcons], else light ones. */
    @JvmStatic
    fun z(window: Window, darkIcons: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = darkIcons
    }
}
