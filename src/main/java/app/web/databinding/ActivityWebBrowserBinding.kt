/*
 * Inflates activity_web_browser and holds its root with the toolbar, progress bar and web content
 * views, each looked up once under that root.
 */
package app.web.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import app.web.R

/** View binding for layout activity_web_browser, written by hand. */
class ActivityWebBrowserBinding private constructor(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val progressBar: ProgressBar,
    val webContent: FrameLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityWebBrowserBinding {
            val root = inflater.inflate(R.layout.activity_web_browser, parent, attachToParent) as LinearLayout
            return ActivityWebBrowserBinding(
                root, root.findViewById(R.id.toolbar), root.findViewById(R.id.progressBar), root.findViewById(R.id.webContent),
            )
        }
    }
}
