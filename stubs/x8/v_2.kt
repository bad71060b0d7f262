// Stand-in for the permission requester's start-for-result target (x8.v_2) wrapping an activity.
package x8

import android.app.Activity
import android.content.Intent

class v_2(private val activity: Activity) {
    @Suppress("DEPRECATION")
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
