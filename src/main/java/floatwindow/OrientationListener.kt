/*
 * Tracks the orientation through component callbacks and reaches the window only through a weak
 * reference, so holding this listener does not keep the window alive.
 */
package floatwindow

import android.content.ComponentCallbacks
import android.content.res.Configuration
import java.lang.ref.WeakReference

/** Lets a shown window's drag listener re-read the screen bounds when the orientation changes. */
class OrientationListener : ComponentCallbacks {
    var orientation = Configuration.ORIENTATION_UNDEFINED
    var windowRef: WeakReference<FloatWindow>? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Every configuration change arrives here; only a new orientation goes on, and the
        // starting UNDEFINED lets the first real one through.
        if (newConfig.orientation == orientation) return
        orientation = newConfig.orientation
        val window = windowRef?.get() ?: return
        val listener = window.touchListener
        if (window.showing && listener != null) {
            listener.view.post { listener.refreshWindowInfo() }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
    }
}
