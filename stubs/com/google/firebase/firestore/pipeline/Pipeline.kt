// Stands in for Firestore pipeline's Expression, Stage and obfuscated a_2 (named only by compile-only branches of ValueDispatcher, x_2, DiskCacheEditor).
package com.google.firebase.firestore.pipeline

interface Expression {
    companion object {
        fun greaterThan(left: Expression, right: Any): Any = throw UnsupportedOperationException()
        fun lessThan(left: Expression, right: Any): Any = throw UnsupportedOperationException()
    }
}

interface Stage

class a_2(val kind: Int, val a: Any?, val b: Any?)
