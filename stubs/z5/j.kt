// Stand-in for the permission requester's settings intent (z5.j.a): the app's details page in the system settings.
package z5

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object j {
    fun a(context: Context, permissions: List<String>): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
