// Stand-in for the update library's parser interface: turns the check's answer into an UpdateEntity.
package o6

import com.xuexiang.xupdate.entity.UpdateEntity
import l6.a_2

interface d_2 {
    fun parseJson(json: String?): UpdateEntity?

    fun parseJson(json: String?, callback: a_2?)

    fun isAsyncParser(): Boolean
}
