package lrucache

import app.misc.DiskCacheEditor
import streams.FilePath
import streams.Sink

/** The LRU cache that DiskCacheEditor kind 3 edits. */
interface LruCache {
    val closed: Boolean
    val fileSystem: FileSystem

    fun completeEdit(editor: DiskCacheEditor, success: Boolean)

    interface FileSystem {
        fun sink(file: FilePath): Sink
    }
}

interface LruEntry {
    val readable: Boolean
    val currentEditor: DiskCacheEditor?
    var zombie: Boolean
    val dirtyFiles: List<Any?>
}

/** A sink whose failures go to [onException]. */
class GuardedSink(val sink: Sink, val onException: Any) : Sink
