package floatwindow

import android.os.Handler
import android.os.Looper

/** The main-thread handler float windows post their tasks on, tagged with each window's token. */
object FloatHandler {
    @JvmField
    val handler = Handler(Looper.getMainLooper())
}
