// Stands in for fragment's obfuscated saved-state parcelables (named only by MultiCreator's compile-only branches); their creators are MultiCreator's kinds.
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MultiCreator

class b_2(val parcel: Parcel) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = MultiCreator(9) as Parcelable.Creator<b_2>
    }
}

class c_2(val parcel: Parcel) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = MultiCreator(10) as Parcelable.Creator<c_2>
    }
}

class s0_2 {
    var a: String? = null
    var b = 0

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = MultiCreator(11) as Parcelable.Creator<s0_2>
    }
}

class x0 {
    var a: ArrayList<String>? = null
    var b: ArrayList<String>? = null
    var c: Array<b_2>? = null
    var d = 0
    var e: String? = null
    var f: ArrayList<String>? = null
    var g: ArrayList<c_2>? = null
    var h: ArrayList<s0_2>? = null
}

class a1_2(val parcel: Parcel)
