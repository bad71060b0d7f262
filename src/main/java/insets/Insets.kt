/*
 * Wraps WindowInsetsCompat.Builder: setInsets changes the held builder and build returns the
 * result; the five subclasses add nothing, so each behaves exactly as the base.
 */
package insets

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/** Builds changed insets from [insets] (WindowInsetsCompat.Builder picks the platform implementation). */
open class InsetsBuilder(insets: WindowInsetsCompat) {
    /**
     * The builder starts from the given insets, so any type not set later keeps its starting
     * value.
     */
    private val builder = WindowInsetsCompat.Builder(insets)

    fun setInsets(type: Int, insets: Insets) {
        builder.setInsets(type, insets)
    }

    fun build(): WindowInsetsCompat = builder.build()
}

class InsetsBuilderApi34(insets: WindowInsetsCompat) : InsetsBuilder(insets)

class InsetsBuilderApi31(insets: WindowInsetsCompat) : InsetsBuilder(insets)

class InsetsBuilderApi30(insets: WindowInsetsCompat) : InsetsBuilder(insets)

class InsetsBuilderApi29(insets: WindowInsetsCompat) : InsetsBuilder(insets)

class InsetsBuilderLegacy(insets: WindowInsetsCompat) : InsetsBuilder(insets)
