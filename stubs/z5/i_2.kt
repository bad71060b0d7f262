// Stand-in for the permission requester's starter (z5.i_2.F): starts an intent for a result.
package z5

import android.content.Intent
import x8.v_2

object i_2 {
    fun F(starter: v_2, intent: Intent, requestCode: Int) {
        starter.startActivityForResult(intent, requestCode)
    }
}
