// Stands in for Firebase messaging's broadcast processor continuations (named only by ValueDispatcher's compile-only then()).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

object FcmBroadcastProcessor {
    fun c(task: Task<*>): Any? = throw UnsupportedOperationException()
    fun d(task: Task<*>): Any? = throw UnsupportedOperationException()
}
