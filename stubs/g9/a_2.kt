// Stand-in for the permission requester (g9.a_2): checks each permission, asks for the missing ones
// through the activity's result registry and reports them granted or denied.
package g9

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger
import z5.h_2

class a_2(private val activity: ComponentActivity) {
    private val permissions = ArrayList<String>()

    fun j(list: List<String>): a_2 {
        permissions.addAll(list)
        return this
    }

    /**
     * Calls back at once when all are granted; else on the UI thread once the user has answered.
     * doNotAskAgain is true when the system will no longer ask for a denied permission.
     */
    fun n(callback: h_2) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted(ArrayList(permissions), true)
            return
        }
        activity.runOnUiThread {
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(
                "g9.a_2#" + keys.getAndIncrement(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher.unregister()
                val granted = permissions.filter { it !in missing || result[it] == true }
                val denied = permissions.filter { it !in granted }
                if (granted.isNotEmpty()) {
                    callback.onGranted(ArrayList(granted), denied.isEmpty())
                }
                if (denied.isNotEmpty()) {
                    callback.onDenied(ArrayList(denied), denied.any {
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                    })
                }
            }
            launcher.launch(missing.toTypedArray())
        }
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
