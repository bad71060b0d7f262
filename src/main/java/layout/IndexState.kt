package layout

import android.os.Parcel

/** Saved state holding one index; read by MultiCreator kind 22. */
class IndexState(val parcel: Parcel) {
    var index = 0
}
