/*
 * Declares the cache and entry views: a cache's value count and directory, and an entry's readable
 * flag, current editor and dirty files.
 */
package diskcache

import app.misc.DiskCacheEditor
import java.io.File

/** The disk cache that DiskCacheEditor kind 2 edits. */
interface DiskCache {
    val valueCount: Int
    val directory: File

    companion object {
        fun completeEdit(cache: DiskCache, editor: DiskCacheEditor, success: Boolean): Unit =
            throw UnsupportedOperationException()
    }
}

interface CacheEntry {
    val readable: Boolean
    val currentEditor: DiskCacheEditor?
    val dirtyFiles: List<File>
}
