package lrucache

import app.misc.DiskCacheEditor
import okio.FileSystem
import okio.ForwardingSink
import okio.Sink

/** The LRU cache that DiskCacheEditor kind 3 edits. */
interface LruCache {
    val closed: Boolean
    val fileSystem: FileSystem

    fun completeEdit(editor: DiskCacheEditor, success: Boolean)
}

interface LruEntry {
    val readable: Boolean
    val currentEditor: DiskCacheEditor?
    var zombie: Boolean
    val dirtyFiles: List<Any?>
}

/** A sink whose failures go to [onException]. */
class GuardedSink(sink: Sink, val onException: Any) : ForwardingSink(sink)
