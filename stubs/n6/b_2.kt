// Stand-in for the update library's logger: the sink a, tag b, switch c, lowest priority logged d, and a(msg).
package n6

import android.util.Log
import logging.LogSink

object b_2 {
    var a: LogSink? = null
    var b: String = ""
    var c: Boolean = false
    var d: Int = 0

    fun a(msg: String) {
        val sink = a
        if (c && Log.DEBUG >= d && sink != null) {
            sink.log(Log.DEBUG, b, msg, null)
        }
    }
}
