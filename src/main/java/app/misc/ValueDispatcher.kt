/*
 * One class implements many single-method callback interfaces, and each instance is built with a
 * kind that the methods branch on. Each method serves its own range of kinds: window insets use 18
 * to 21, map construction 26 to 28, version extraction 1 to 3, task continuations 6, 7 and 12 to
 * 14, and the binary expression 10. Every kind outside a method's list takes that method's else
 * branch. Methods that never read kind act the same for every instance.
 */
package app.misc

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.database.collection.ImmutableSortedMap
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Query
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.firestore.pipeline.Expression
import com.google.firebase.firestore.util.BiFunction
import com.google.firebase.firestore.util.IntFunction
import com.google.firebase.firestore.util.Listener
import com.google.firebase.firestore.util.Util
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.gson.internal.ObjectConstructor

import insets.InsetsBuilder
import insets.InsetsBuilderApi29
import insets.InsetsBuilderApi30
import insets.InsetsBuilderApi31
import insets.InsetsBuilderApi34
import insets.InsetsBuilderLegacy

import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

import logging.LogSink

import providers.ValueSource

/** Shared callback implementation; [kind] selects the behaviour of each callback. */
class ValueDispatcher(val kind: Int) : ObjectConstructor<Any>, LibraryVersionComponent.VersionExtractor<Any>,
    ImmutableSortedMap.Builder.KeyTranslator<Any, Any?>, Continuation<Any?, Any?>, Listener<String?>,
    IntFunction<Any?>, BiFunction<Any, Any, Any>,
    LogSink, OnApplyWindowInsetsListener, ValueSource<Any> {
    /**
     * Ignores kind and passes the index straight to Query.a.
     */
    override fun apply(i: Int): Any? {
        return Query.a(i)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only kind 18 changes the insets it returns. Kinds 19, 20, 21 and every other kind pad
        // all four sides by the system bars and return the insets unchanged, so child views still
        // see them.
        when (kind) {
            18 -> {
                // Combining the type masks with or asks for the union of the status bar and
                // display cutout insets. Only their top value becomes padding.
                val statusBar: Insets = insets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout())
                v.setPadding(0, statusBar.top, 0, 0)

                val build: InsetsBuilder
                val sdk = Build.VERSION.SDK_INT

                // Versions are checked from newest to oldest, so the builder for the highest
                // supported API level is chosen: 34, 31, 30, 29, then the legacy builder.
                build = if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    InsetsBuilderApi34(insets)
                } else if (sdk >= Build.VERSION_CODES.S) {
                    InsetsBuilderApi31(insets)
                } else if (sdk >= Build.VERSION_CODES.R) {
                    InsetsBuilderApi30(insets)
                } else if (sdk >= Build.VERSION_CODES.Q) {
                    InsetsBuilderApi29(insets)
                } else {
                    InsetsBuilderLegacy(insets)
                }

                val statusBars = Insets.NONE

                // The returned insets report NONE for the status bars and the display cutout, so
                // consumers of the result no longer see those insets.
                build.setInsets(WindowInsetsCompat.Type.statusBars(), statusBars)
                build.setInsets(WindowInsetsCompat.Type.displayCutout(), statusBars)
                return build.build()
            }

            19 -> {
                val bars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                return insets
            }

            20 -> {
                val bars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                return insets
            }

            21 -> {
                val bars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                return insets
            }

            else -> {
                val bars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                return insets
            }
        }
    }

    override fun construct(): Any {
        // Kind 26 keeps insertion order and kind 27 keeps keys sorted, so those keys must be
        // comparable. Kind 28 gives a ConcurrentHashMap, which rejects null keys and values. Every
        // other kind gives a sorted concurrent map.
        when (kind) {
            26 -> {
                return LinkedHashMap<Any?, Any?>()
            }

            27 -> {
                return TreeMap<Any?, Any?>()
            }

            28 -> {
                return ConcurrentHashMap<Any, Any>()
            }

            else -> {
                return ConcurrentSkipListMap<Any?, Any?>()
            }
        }
    }

    override fun extract(value: Any): String {
        // The value must be a Context, or the cast throws ClassCastException. Kinds 1, 2 and 3 map
        // to c, b and d, and any other kind maps to a.
        val context = value as Context
        when (kind) {
            1 -> {
                return FirebaseCommonRegistrar.c(context)
            }

            2 -> {
                return FirebaseCommonRegistrar.b(context)
            }

            3 -> {
                return FirebaseCommonRegistrar.d(context)
            }

            else -> {
                return FirebaseCommonRegistrar.a(context)
            }
        }
    }

    override fun log(level: Int, tag: String?, message: String?, e: Throwable?) {
        // Ignores level and the throwable, and logs only the tag and message at debug level.
        Log.d("XUpdate", "log=> [$tag] -> [$message]")
    }

    override fun get(): Any {
        // Throws IllegalStateException for every kind.
        throw IllegalStateException()
    }

    override fun onValue(value: String?) {
        // Ignores kind and passes the value to FirestoreClient.k.
        FirestoreClient.k(value)
    }

    override fun then(task: Task<Any?>): Any? {
        // Kinds 6, 7, 12, 13 and 14 each call their own continuation. Any other kind uses
        // FcmBroadcastProcessor.c.
        when (kind) {
            6 -> {
                return FirebaseAppCheckTokenProvider.c(task)
            }

            7 -> {
                return FirestoreClient.g(task)
            }

            12 -> {
                return Transaction.b(task)
            }

            13 -> {
                return Util.e(task)
            }

            14 -> {
                return FcmBroadcastProcessor.d(task)
            }

            else -> {
                return FcmBroadcastProcessor.c(task)
            }
        }
    }

    override fun translate(key: Any): Any? {
        // Ignores kind and passes the key to ImmutableSortedMap.Builder.a.
        return ImmutableSortedMap.Builder.a(key)
    }

    override fun apply(left: Any, right: Any): Any {
        // The left operand must be an Expression, and the right is passed through unchanged. Kind
        // 10 builds a greater-than comparison, and any other kind a less-than one.
        val expression = left as Expression
        when (kind) {
            10 -> {
                return Expression.greaterThan(expression, right)
            }

            else -> {
                return Expression.lessThan(expression, right)
            }
        }
    }


}
