package ui

import android.os.Parcel

/** Saved state holding one optional int; read by d_2 kind 20. */
class IntValueState(val parcel: Parcel) {
    var value: Int? = null
}
