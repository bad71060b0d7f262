package app.web.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import app.web.R

/** View binding for layout activity_web_view, written by hand. */
class ActivityWebViewBinding private constructor(
    val root: FrameLayout,
    val wvGameContent: WebView,
    /** The loading cover, hidden when the page has loaded. */
    val loading: FrameLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityWebViewBinding {
            val root = inflater.inflate(R.layout.activity_web_view, parent, attachToParent) as FrameLayout
            return ActivityWebViewBinding(root, root.findViewById(R.id.wvGameContent), root.findViewById(R.id.loading))
        }
    }
}
