// Stands in for Firestore's App Check token provider continuation (named only by ValueDispatcher's compile-only then()).
package com.google.firebase.firestore.auth

import com.google.android.gms.tasks.Task

object FirebaseAppCheckTokenProvider {
    fun c(task: Task<*>): Any? = throw UnsupportedOperationException()
}
