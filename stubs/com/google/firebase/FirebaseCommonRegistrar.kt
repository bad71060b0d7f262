// Stands in for Firebase common's registrar version extractors (named only by ValueDispatcher's compile-only extract()).
package com.google.firebase

import android.content.Context

object FirebaseCommonRegistrar {
    fun a(context: Context): String = throw UnsupportedOperationException()
    fun b(context: Context): String = throw UnsupportedOperationException()
    fun c(context: Context): String = throw UnsupportedOperationException()
    fun d(context: Context): String = throw UnsupportedOperationException()
}
