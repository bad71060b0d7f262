// Stands in for Firestore pipeline evaluation's file facades (named only by x_2's compile-only kinds).
package com.google.firebase.firestore.pipeline.evaluation

import com.google.firebase.firestore.model.MutableDocument

object ArrayKt {
    fun a(args: List<*>): Any? = throw UnsupportedOperationException()
    fun c(args: List<*>): Any? = throw UnsupportedOperationException()
    fun f(args: List<*>): Any? = throw UnsupportedOperationException()
}

object DebugKt {
    fun a(document: MutableDocument?): Any? = throw UnsupportedOperationException()
    fun b(args: List<*>): Any? = throw UnsupportedOperationException()
}

object GenericsKt {
    fun a(args: List<*>): Any? = throw UnsupportedOperationException()
}

object LogicalKt {
    fun e(args: List<*>): Any? = throw UnsupportedOperationException()
    fun f(args: List<*>): Any? = throw UnsupportedOperationException()
    fun g(args: List<*>): Any? = throw UnsupportedOperationException()
    fun h(args: List<*>): Any? = throw UnsupportedOperationException()
}

object MapsKt {
    fun b(args: List<*>): Any? = throw UnsupportedOperationException()
}
