package codec

import calls.ActiveCall
import http.ResponseBuilder
import java.io.IOException

/** The codec of an exchange (DiskCacheEditor kind 4). */
interface StreamCodec {
    fun carrier(): Carrier

    fun readResponseHead(flag: Boolean): ResponseBuilder?

    interface Carrier {
        fun trackFailure(call: ActiveCall, e: IOException)
    }
}
