// Stand-in for the update library's error report: logs the UpdateError of a code.
package k6

import com.xuexiang.xupdate.entity.UpdateError
import n6.b_2

object j {
    fun b(code: Int) {
        b_2.a(UpdateError(code).toString())
    }
}
