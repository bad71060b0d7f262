// Stands in for Firestore's MutableDocument type (named only by x_2's compile-only kind 4).
package com.google.firebase.firestore.model

interface MutableDocument
