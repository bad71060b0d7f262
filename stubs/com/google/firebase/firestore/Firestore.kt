// Stands in for Firestore's RealtimePipeline and FirebaseFirestoreSettings (named only by x_2's compile-only kinds).
package com.google.firebase.firestore

import com.google.firebase.firestore.pipeline.Stage

object RealtimePipeline {
    fun a(stage: Stage): Any? = throw UnsupportedOperationException()
}

class FirebaseFirestoreSettings {
    interface Builder {
        fun setPersistenceEnabled(enabled: Boolean)
        fun setCacheSizeBytes(size: Long)
    }
}
