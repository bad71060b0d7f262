// Stands in for Firestore util's function interfaces (supertypes of ValueDispatcher) and Util.e (compile-only).
package com.google.firebase.firestore.util

import com.google.android.gms.tasks.Task

interface BiFunction<T, U, R> {
    fun apply(left: T, right: U): R
}

interface IntFunction<R> {
    fun apply(i: Int): R
}

interface Listener<T> {
    fun onValue(value: T)
}

object Util {
    fun e(task: Task<*>): Any? = throw UnsupportedOperationException()
}
