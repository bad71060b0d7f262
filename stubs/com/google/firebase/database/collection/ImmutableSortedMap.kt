// Stands in for Firebase's ImmutableSortedMap.Builder key translator, a supertype of ValueDispatcher.
package com.google.firebase.database.collection

interface ImmutableSortedMap {
    object Builder {
        interface KeyTranslator<C, D> {
            fun translate(key: C): D
        }

        fun a(key: Any): Any? = throw UnsupportedOperationException()
    }
}
