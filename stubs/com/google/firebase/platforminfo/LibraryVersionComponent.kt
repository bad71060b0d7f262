// Stands in for Firebase platforminfo's VersionExtractor, a supertype of ValueDispatcher.
package com.google.firebase.platforminfo

interface LibraryVersionComponent {
    interface VersionExtractor<T> {
        fun extract(value: T): String
    }
}
