// Stands in for material's obfuscated date-picker parcelables b_2, d_2, q_2 (named only by android.support.v4.media.d_2's compile-only branches).
package com.google.android.material.datepicker

import android.os.Parcel
import android.os.Parcelable

class b_2(val start: q_2?, val end: q_2?, val validator: d_2?, val openAt: q_2?, val selectionTab: Int)

class d_2(val day: Long) : Parcelable {
    override fun describeContents(): Int = throw UnsupportedOperationException()

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = throw UnsupportedOperationException()
}

abstract class q_2 : Parcelable {
    companion object {
        @JvmStatic
        fun a(month: Int, year: Int): q_2 = throw UnsupportedOperationException()
    }
}
