package ui

import android.os.Parcel

/** Saved state holding one optional int; read by MultiCreator kind 20. */
class IntValueState(val parcel: Parcel) {
    var value: Int? = null
}
