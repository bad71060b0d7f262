// Stand-in for the update library's app utilities: the app's PackageInfo and the APK download dir.
package r6

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.io.File
import k6.i_2

object d_2 {
    fun g(context: Context): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun e(): String = File(i_2.b().cacheDir, "xupdate").path
}
