package layout

import android.os.Parcel

/** Saved state holding one index; read by d_2 kind 22. */
class IndexState(val parcel: Parcel) {
    var index = 0
}
