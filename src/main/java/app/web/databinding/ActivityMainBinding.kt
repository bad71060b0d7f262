/*
 * Inflates activity_main and holds its root and two child views; the private constructor leaves
 * inflate as the only way to build one.
 */
package app.web.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.web.R

/** View binding for layout activity_main, written by hand. */
class ActivityMainBinding private constructor(
    val root: FrameLayout,
    val logo: ImageView,
    /** The loading view. */
    val full: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMainBinding {
            // With attachToParent true and a parent given, inflate returns the parent, so this
            // cast then applies to the parent, not the layout root.
            val root = inflater.inflate(R.layout.activity_main, parent, attachToParent) as FrameLayout
            return ActivityMainBinding(root, root.findViewById(R.id.logo), root.findViewById(R.id.full))
        }
    }
}
