/*
 * Packs five unrelated roles into one class, and the meaning of holder, values, owner and
 * committed changes with kind. For cache edits (kinds 2 and 3), holder is the entry, owner is the
 * cache, and values marks which value slots were written for entries that are not yet readable.
 * commit and abort hand the edit back through completeEdit, and committed blocks a second call.
 * For a call exchange (kind 4), holder is the call, values the finder and owner the codec.
 * openStream and fail send failures to the codec's carrier, and finish reports to the call. For
 * kind 0, values is the head of a chain of v_2 objects linked through d, owner points at the tail,
 * and toString walks the chain.
 */
package app.misc

import androidx.emoji2.text.v_2

import calls.ActiveCall
import calls.ActiveConnection
import calls.ConnectionFinder

import codec.StreamCodec

import com.bumptech.glide.manager.m_2
import com.bumptech.glide.manager.o_2
import com.google.firebase.firestore.pipeline.a_2

import diskcache.CacheEntry
import diskcache.DiskCache

import http.ResponseBuilder

import lrucache.GuardedSink
import lrucache.LruCache
import lrucache.LruEntry

import okio.Path
import okio.Sink
import okio.blackholeSink

import requests.RequestTracker

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Arrays

/**
 * Multi-purpose holder selected by [kind]: a `toString` builder (0), a request tracker
 * binding (1), an editor for a [DiskCache] entry (2) or a [LruCache] entry (3),
 * or the exchange of an [ActiveCall] (4).
 */
class DiskCacheEditor private constructor(
    val kind: Int,
    val holder: Any?,
    val values: Any?,
    @JvmField var owner: Any?,
    var committed: Boolean
) {
    /**
     * Stores the call in holder, the finder in values and the codec in owner.
     */
    constructor(call: ActiveCall, finder: ConnectionFinder, codec: StreamCodec) : this(4, call, finder, codec, false)

    /**
     * The written-slot array is created only for entries that are not readable. Example: a
     * valueCount of 2 gives [false, false], while a readable entry gets null.
     */
    constructor(cache: DiskCache, entry: CacheEntry) : this(
        2, entry, if (entry.readable) null else BooleanArray(cache.valueCount), cache, false
    )

    /**
     * Same layout as the disk-cache editor, but with a fixed two-slot array.
     */
    constructor(cache: LruCache, entry: LruEntry) : this(
        3, entry, if (entry.readable) null else BooleanArray(2), cache, false
    )

    constructor(tracker: RequestTracker, manager: m_2) : this(1, manager, tracker, null, false) {
        // owner is set in the body because this cannot be referenced in the delegating
        // constructor's arguments.
        owner = o_2(this, 0)
    }

    constructor(name: String) : this(0, name, v_2(2), null, false) {
        // owner starts at the head, so the first appended field links directly after it. The
        // head's own b and c are never printed.
        owner = values
    }

    /**
     * Appends a new tail: the current tail's d is pointed at the new object before owner moves to
     * it. Swapping these two steps would break the chain.
     */
    fun addField(value: Any?, key: String?) {
        val lastField = v_2(2)
        lastField.c = value
        lastField.b = key
        (owner as v_2).d = lastField
        owner = lastField
    }

    fun putLong(key: String?, value: Long) {
        // The number is turned into text and stored through putString, so it prints even when
        // omission of nulls is on.
        putString(key, value.toString())
    }

    fun putBoolean(key: String?, value: Boolean) {
        putString(key, value.toString())
    }

    fun putString(key: String?, value: String?) {
        // An UnconditionalValue is printed by toString even when its value is null and committed
        // is true.
        val lastField: v_2 = UnconditionalValue(2)
        lastField.c = value
        lastField.b = key
        (owner as v_2).d = lastField
        owner = lastField
    }

    fun commit() {
        // The disk-cache kind delegates as abort does.
        if (kind == 2) return DiskCache.completeEdit(owner as DiskCache, this, true)
        val cache = owner as LruCache
        synchronized(cache) {
            check(!committed)
            if ((holder as LruEntry).currentEditor == this) {
                cache.completeEdit(this, true)
            }
            committed = true
        }
    }

    /**
     * Mirrors commit, but reports failure to completeEdit.
     */
    fun abort() {
        when (kind) {
            2 -> {
                DiskCache.completeEdit(owner as DiskCache, this, false)
            }

            else -> {
                val cache = owner as LruCache
                synchronized(cache) {
                    check(!committed)
                    if ((holder as LruEntry).currentEditor == this) {
                        cache.completeEdit(this, false)
                    }
                    committed = true
                }
            }
        }
    }

    /**
     * Does not check committed. On a closed cache the edit is completed as failed right away.
     * Otherwise only the entry's zombie field is set.
     */
    fun abortUnlessCommitted() {
        val entry = holder as LruEntry
        if (entry.currentEditor == this) {
            val cache = owner as LruCache
            if (cache.closed) {
                cache.completeEdit(this, false)
            } else {
                entry.zombie = true
            }
        }
    }

    /** Opens a sink for the value at [index]; a fallback sink when this editor no longer owns the entry. */
    fun newSink(index: Int): Sink {
        val cache = owner as LruCache
        synchronized(cache) {
            check(!committed)
            if ((holder as LruEntry).currentEditor != this) {
                // Once another editor owns the entry, writes go to a sink that discards them.
                return blackholeSink()
            }
            // Mark slot index as written only for new entries, because values is null for readable
            // ones.
            if (!(holder as LruEntry).readable) {
                (values as BooleanArray?)!![index] = true
            }
            val dirtyFile = (holder as LruEntry).dirtyFiles[index] as Path
            val sink: Sink
            try {
                sink = cache.fileSystem.sink(dirtyFile)
            } catch (ignored: FileNotFoundException) {
                // A file that cannot be opened also yields a discarding sink, so those writes are
                // lost without an error.
                return blackholeSink()
            }

            // The file sink is wrapped in a GuardedSink, together with an a_2 built from the cache
            // and this editor.
            return GuardedSink(
                sink, a_2(1, cache, this)
            )
        }
    }

    /**
     * Throws IllegalStateException when the codec's carrier is not an ActiveConnection.
     */
    val connection: ActiveConnection
        get() = (owner as StreamCodec).carrier() as? ActiveConnection
            ?: throw IllegalStateException("no connection for CONNECT tunnels")


    @Throws(IOException::class)
    fun openStream(flag: Boolean): ResponseBuilder? {
        return try {
            // readResponseHead may return null, and this editor is attached only to a non-null
            // builder. An IOException is first recorded through fail and then rethrown.
            val responseBuilder = (owner as StreamCodec).readResponseHead(flag)
            responseBuilder?.editor = this
            responseBuilder
        } catch (e: IOException) {
            fail(e)
            throw e
        }
    }

    val file: File
        get() {
            // Holds the disk-cache lock and throws if this is not the current editor. For new
            // entries, slot 0 is marked as written. The cache directory is created before dirty
            // file 0 is returned.
            synchronized(owner as DiskCache) {
                val entry = holder as CacheEntry
                if (entry.currentEditor !== this) {
                    throw IllegalStateException()
                }
                if (!entry.readable) {
                    (values as BooleanArray)[0] = true
                }
                val dirtyFile = entry.dirtyFiles[0]
                (owner as DiskCache).directory.mkdirs()
                return dirtyFile
            }
        }

    fun fail(e: IOException) {
        // Sets committed, then reports the call and the exception to the codec's carrier through
        // trackFailure.
        committed = true
        val codec: StreamCodec = owner as StreamCodec
        codec.carrier().trackFailure(holder as ActiveCall, e)
    }

    override fun toString(): String {
        return when (kind) {
            0 -> {
                // Walks the chain from the node after the head. committed switches on omission of
                // nulls: plain fields with a null value are skipped, UnconditionalValue fields are
                // not. The separator is empty before the first printed field and ", " after it.
                // Example: name "X", then addField(null, "a") and putString("b", null) with
                // committed true, gives "X{b=null}".
                var separator = ""
                val flag = committed
                val builder
                        : StringBuilder = StringBuilder(
                    32
                )

                builder.append(this.holder as String?)
                builder.append('{')
                var field: v_2? = (values as v_2).d as v_2?

                while (field != null) {
                    val value = field.c

                    if (field is UnconditionalValue || value != null || !flag) {
                        builder.append(separator)
                        val title: String? = field.b as String?

                        if (title != null) {
                            builder.append(title)
                            builder.append('=')
                        }

                        // An array value is wrapped in an outer Object array before deepToString,
                        // and the outer brackets are then cut off. Example: an IntArray of 1 and 2
                        // becomes "[[1, 2]]" and is trimmed to "[1, 2]".
                        if (value != null && value.javaClass.isArray) {
                            val text = Arrays.deepToString(
                                arrayOf<Any>(
                                    value
                                )
                            )
                            builder.append(text, 1, text.length - 1)
                        } else {
                            builder.append(value)
                        }
                        separator = ", "
                    }

                    field = field.d as v_2?
                }

                builder.append('}').toString()
            }

            else -> super.toString()
        }
    }

    companion object {
        /**
         * Records [e] as a failure when it is present, then reports the exchange to its call.
         * Bits 2 and 4 of [flags] clear the flags passed on.
         */
        @JvmStatic
        fun finish(editor: DiskCacheEditor, e: IOException?, flags: Int): IOException? {
            var exception = e
            // The bits are inverted: a set bit turns the flag off. Example: flags = 0 gives both
            // true, and flags = 6 gives both false.
            val abort = (flags and 2) == 0
            val complete = (flags and 4) == 0

            // holder is cast to ActiveCall, so this works only for the exchange kind 4.
            val client = editor.holder as ActiveCall

            if (exception != null) {
                editor.fail(exception)
            }

            // The exception returned by the call replaces the one passed in, and that result is
            // what finish returns.
            exception = client.finishExchange(editor, complete, abort, exception)

            return exception
        }
    }
}
