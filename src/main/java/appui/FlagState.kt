package appui

import android.os.Parcel

/** Saved state holding one flag; read by MultiCreator kind 21. */
class FlagState(val parcel: Parcel) {
    var flag = false
}
