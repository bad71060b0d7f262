package calls

import app.misc.DiskCacheEditor
import java.io.IOException

/** A call whose exchange DiskCacheEditor kind 4 carries. */
interface ActiveCall {
    fun finishExchange(editor: DiskCacheEditor, complete: Boolean, abort: Boolean, e: IOException?): IOException?
}

interface ActiveConnection

interface ConnectionFinder
