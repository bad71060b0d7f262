/*
 * Applies one UI change to MainActivity chosen by kind. Kind 0 hides the full overlay and kind 2
 * shows it, while kinds 1 and 3 and any other value open showErrorDialog with different codes and
 * messages.
 */
package app.web

import android.view.View
import com.rallenix.kugame.appgame.MainActivity

internal class UiTask(
    private val activity: MainActivity,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> activity.binding.full.visibility = View.GONE
            1 -> {
                activity.showErrorDialog(3, "All servers failed after ${activity.retryCount} retries")
            }
            2 -> activity.binding.full.visibility = View.VISIBLE
            3 -> {
                activity.showErrorDialog(2, "Empty server list and empty channel")
            }
            else -> {
                activity.showErrorDialog(2, "Invalid server list URL")
            }
        }
    }
}
