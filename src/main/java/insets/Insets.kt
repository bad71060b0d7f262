package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import graphics.InsetValues

/** A window-insets listener taking and giving [WindowInsetsState]; set with ViewCompat.setOnApplyWindowInsetsListener. */
interface InsetsListener : OnApplyWindowInsetsListener {
    fun applyInsets(v: View, insets: WindowInsetsState): WindowInsetsState

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat =
        applyInsets(v, WindowInsetsState(insets)).impl
}

/** Window insets; [impl] answers getInsets(type). */
class WindowInsetsState(@JvmField val impl: WindowInsetsCompat)

/** Builds changed insets from [insets] (WindowInsetsCompat.Builder picks the platform implementation). */
open class InsetsBuilder(insets: WindowInsetsState) {
    private val builder = WindowInsetsCompat.Builder(insets.impl)

    fun setInsets(type: Int, insets: InsetValues) {
        builder.setInsets(type, insets)
    }

    fun build(): WindowInsetsState = WindowInsetsState(builder.build())
}

class InsetsBuilderApi34(insets: WindowInsetsState) : InsetsBuilder(insets)

class InsetsBuilderApi31(insets: WindowInsetsState) : InsetsBuilder(insets)

class InsetsBuilderApi30(insets: WindowInsetsState) : InsetsBuilder(insets)

class InsetsBuilderApi29(insets: WindowInsetsState) : InsetsBuilder(insets)

class InsetsBuilderLegacy(insets: WindowInsetsState) : InsetsBuilder(insets)
