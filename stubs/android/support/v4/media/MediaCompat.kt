// Stands in for media-compat's parcelable types that MultiCreator creates (named only by its compile-only branches).
package android.support.v4.media

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel

class `MediaBrowserCompat$MediaItem`(val parcel: Parcel)

class MediaDescriptionCompat(
    val id: String?, val title: CharSequence?, val subtitle: CharSequence?, val description: CharSequence?,
    val icon: Bitmap?, val iconUri: Uri?, val extras: Bundle?, val mediaUri: Uri?
) {
    var i: Any? = null
}

class MediaMetadataCompat(val parcel: Parcel)

class RatingCompat(val style: Int, val value: Float)
