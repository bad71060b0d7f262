// Stands in for media-compat's session types and its obfuscated helper f_2 (named only by MultiCreator's compile-only branches).
package android.support.v4.media.session

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver

class `MediaSessionCompat$QueueItem`(val parcel: Parcel)

class `MediaSessionCompat$ResultReceiverWrapper` {
    var a: ResultReceiver? = null
}

class `MediaSessionCompat$Token`(val binder: Parcelable?, val extra: Any?)

class ParcelableVolumeInfo {
    var a = 0
    var b = 0
    var c = 0
    var d = 0
    var e = 0
}

class PlaybackStateCompat(val parcel: Parcel)

object f_2 {
    fun n(bundle: Bundle?): Unit = throw UnsupportedOperationException()
}
