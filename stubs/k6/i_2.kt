// Stand-in for the update library's settings: the global ones (i_2.a()) and, made as i_2(0), one check's builder.
package k6

import android.content.Context
import com.xuexiang.xupdate.entity.PromptEntity
import java.util.TreeMap
import o6.d_2

class i_2(role: Int) {
    // Params sent with the check.
    var a: MutableMap<String, Any> = TreeMap()
    // GET (true) or POST.
    var b: Boolean = false
    // Check only on wifi.
    var c: Boolean = false
    var d: Boolean = false
    var e: Boolean = false
    var f: Boolean = false
    var g: Context? = null
    // Global: the IUpdateHttpService. A check: the update URL.
    var h: Any? = null
    // Global: the parser. A check: the IUpdateHttpService.
    var i: Any? = null
    var j: d_2? = null
    var k: PromptEntity? = null
    // Download dir.
    var l: String? = null

    fun c(value: Any, key: String) {
        a[key] = value
    }

    companion object {
        private val global = i_2(1)

        fun a(): i_2 = global

        fun b(): Context = global.g!!
    }
}
