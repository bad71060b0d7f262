// Stands in for Firestore core's FirestoreClient, Query and Transaction members (named only by ValueDispatcher's compile-only branches).
package com.google.firebase.firestore.core

import com.google.android.gms.tasks.Task

object FirestoreClient {
    fun g(task: Task<*>): Any? = throw UnsupportedOperationException()
    fun k(value: String?): Unit = throw UnsupportedOperationException()
}

object Query {
    fun a(i: Int): Any? = throw UnsupportedOperationException()
}

object Transaction {
    fun b(task: Task<*>): Any? = throw UnsupportedOperationException()
}
