/*
 * Rebuilds objects from Parcels for Android's Parcelable machinery, with one creator instance per
 * target type chosen by kind. createFromParcel either hands the parcel to a type's own Parcel
 * constructor or reads the fields inline in a fixed order and assigns them. newArray allocates a
 * typed array whose element type matches the same kind. Any kind outside 0 to 25 falls back to
 * ParcelImpl in both methods. Both methods must therefore keep the same kind-to-type mapping, or
 * arrays from newArray could not hold the objects createFromParcel returns.
 */
package android.support.v4.media

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.session.`MediaSessionCompat$QueueItem`
import android.support.v4.media.session.`MediaSessionCompat$ResultReceiverWrapper`
import android.support.v4.media.session.`MediaSessionCompat$Token`
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.f_2

import androidx.activity.result.ActivityResult
import androidx.fragment.app.a1_2
import androidx.fragment.app.s0_2
import androidx.fragment.app.x0
import androidx.versionedparcelable.ParcelImpl

import appui.FlagState

import com.google.android.material.datepicker.q_2

import ipc.ParcelableReceiver
import ipc.RemoteReceiver
import ipc.RemoteReceiverProxy

import layout.IndexState

import lists.IntArrayItem
import lists.IntPairState
import lists.ListState

import result.SenderRequest

import ui.IntValueState

/** Parcelable creator shared by several types; [kind] selects which type is read or allocated. */
class MultiCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * The selector [kind] fixes which type is read. Each branch must read fields in exactly the order
     * that type's writer wrote them, because Parcel has no field names.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        when (kind) {
            0 -> {
                // Types that have their own Parcel constructor read their fields themselves, so
                // this branch only passes the parcel along.
                return `MediaBrowserCompat$MediaItem`(parcel)
            }

            1 -> {
                parcel.run {
                    // The platform MediaDescription is read first. If it comes back null, the
                    // whole read returns null instead of throwing.
                    val description: MediaDescription =
                        MediaDescription.CREATOR.createFromParcel(this) ?: return null

                    val id = description.mediaId
                    val title = description.title
                    val subtitle = description.subtitle
                    val descr = description.description
                    val icon = description.iconBitmap
                    val iconUri = description.iconUri
                    var extras: Bundle? = description.extras
                    var mediaUri: Uri? = null

                    if (extras != null) {
                        f_2.n(extras)
                        // Looks for a media URI kept inside the extras bundle under the MEDIA_URI
                        // key.
                        mediaUri =
                            extras.getParcelable("android.support.v4.media.description.MEDIA_URI")
                    }

                    if (mediaUri != null) {
                        // This runs only when the URI came from the extras. If the
                        // NULL_BUNDLE_FLAG key is present and the bundle holds exactly two
                        // entries, the bundle contained nothing but the two marker keys, so extras
                        // becomes null. Otherwise both marker keys are removed and any other
                        // entries are kept. Example: {MEDIA_URI, NULL_BUNDLE_FLAG} has size 2 and
                        // becomes null. {MEDIA_URI, "k"} also has size 2, but it lacks the flag
                        // key, so only MEDIA_URI is removed.
                        if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                            extras = null
                        } else {
                            extras.remove("android.support.v4.media.description.MEDIA_URI")
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        }
                    }

                    // The description's own mediaUri is used only when the extras held no URI.
                    if (mediaUri == null) {
                        mediaUri = description.mediaUri
                    }

                    val result = MediaDescriptionCompat(
                        id, title, subtitle, descr, icon, iconUri, extras, mediaUri
                    )
                    result.i = description

                    return result
                }
            }

            2 -> {
                return MediaMetadataCompat(parcel)
            }

            3 -> {
                parcel.run {
                    // Reads one int, then one float, and passes them to the constructor in that
                    // order.
                    return RatingCompat(readInt(), readFloat())
                }
            }

            4 -> {
                return `MediaSessionCompat$QueueItem`(parcel)
            }

            5 -> {
                val result = `MediaSessionCompat$ResultReceiverWrapper`()
                // The parcel holds only the wrapped ResultReceiver. The wrapper is created empty
                // and then given it.
                result.a = ResultReceiver.CREATOR.createFromParcel(parcel)
                return result
            }

            6 -> {
                val binder = parcel.readParcelable<Parcelable>(null)
                // Reads a single Parcelable using a null class loader. The second constructor
                // argument is always null here.
                return `MediaSessionCompat$Token`(binder, null)
            }

            7 -> {
                val result = ParcelableVolumeInfo()
                // Reads five ints into a, c, d, e, b, in that non-alphabetical order. The writer
                // must emit them in exactly this sequence.
                result.a = parcel.readInt()
                result.c = parcel.readInt()
                result.d = parcel.readInt()
                result.e = parcel.readInt()
                result.b = parcel.readInt()
                return result
            }

            8 -> {
                return PlaybackStateCompat(parcel)
            }

            9 -> {
                return androidx.fragment.app.b_2(parcel)
            }

            10 -> {
                return androidx.fragment.app.c_2(parcel)
            }

            11 -> {
                val result = s0_2()
                // Reads one string, then one int.
                result.a = parcel.readString()
                result.b = parcel.readInt()
                return result
            }

            12 -> {
                val result = x0()
                result.e = null
                result.f = ArrayList()
                result.g = ArrayList()
                // Reads eight fields in order: two string lists, a typed array of b_2, an int, a
                // string, a string list, and two typed lists. Each earlier default given to e, f
                // and g is replaced by the value read here, even if that value is null.
                result.a = parcel.createStringArrayList()
                result.b = parcel.createStringArrayList()
                result.c = parcel.createTypedArray(androidx.fragment.app.b_2.CREATOR)
                result.d = parcel.readInt()
                result.e = parcel.readString()
                result.f = parcel.createStringArrayList()
                result.g = parcel.createTypedArrayList(androidx.fragment.app.c_2.CREATOR)
                result.h = parcel.createTypedArrayList(s0_2.CREATOR)
                return result
            }

            13 -> {
                return a1_2(parcel)
            }

            14 -> {
                val result = ParcelableReceiver()
                // A null binder gives a null receiver.
                val binder = parcel.readStrongBinder()

                val receiver: RemoteReceiver? = if (binder == null) {
                    null
                } else {
                    // queryLocalInterface returns the local object when the binder lives in this
                    // process. Otherwise the raw binder is wrapped in a proxy that forwards calls
                    // to it.
                    val iInterface = binder.queryLocalInterface(RemoteReceiver.DESCRIPTOR)

                    if (iInterface != null && iInterface is RemoteReceiver) {
                        iInterface
                    } else {
                        val proxy = RemoteReceiverProxy()
                        proxy.remote = binder
                        proxy
                    }
                }

                result.receiver = receiver
                return result
            }

            15 -> {
                // Reads three q_2 values, then a d_2, then an int. The constructor takes the
                // validator before openAt, so the read order differs from the argument order.
                val start = parcel.readParcelable<q_2>(q_2::class.java.classLoader)
                val end = parcel.readParcelable<q_2>(q_2::class.java.classLoader)
                val openAt = parcel.readParcelable<q_2>(q_2::class.java.classLoader)
                val validator = parcel.readParcelable<com.google.android.material.datepicker.d_2>(
                    com.google.android.material.datepicker.d_2::class.java.classLoader
                )
                val selectionTab = parcel.readInt()
                return com.google.android.material.datepicker.b_2(start, end, validator, openAt, selectionTab)
            }

            16 -> {
                // Reads a single long.
                val day = parcel.readLong()
                return com.google.android.material.datepicker.d_2(day)
            }

            17 -> {
                // Reads the month first and the year second.
                val month = parcel.readInt()
                val year = parcel.readInt()
                return q_2.a(month, year)
            }

            18 -> {
                val resultCode = parcel.readInt()
                var resultData: Intent? = null

                // An int marker comes before the optional Intent. Any nonzero value means an
                // Intent follows. A value of 0 means nothing follows and resultData stays null.
                if (parcel.readInt() != 0) {
                    resultData = Intent.CREATOR.createFromParcel(parcel)
                }

                return ActivityResult(resultCode, resultData)
            }

            19 -> {
                // The IntentSender must be present: if null was written, the !! throws
                // NullPointerException. The fill-in Intent may be null.
                val intentSender = parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
                val fillInIntent =
                    parcel.readParcelable<Intent>(Intent::class.java.classLoader) as Intent?
                val flagsMask = parcel.readInt()
                val flagsValues = parcel.readInt()
                return SenderRequest(intentSender, fillInIntent, flagsMask, flagsValues)
            }

            20 -> {
                // The constructor consumes its part of the parcel first. Then readValue yields a
                // boxed Int, which may be null.
                val result = IntValueState(parcel)
                result.value = parcel.readValue(IntValueState::class.java.classLoader) as Int?
                return result
            }

            21 -> {
                val result = FlagState(parcel)
                // Any nonzero byte reads as true.
                result.flag = 0.toByte() != parcel.readByte()
                return result
            }

            22 -> {
                val result = IndexState(parcel)
                // Reads one int after the constructor has read its own part.
                result.index = parcel.readInt()
                return result
            }

            23 -> {
                val result = IntPairState()
                result.first = parcel.readInt()
                result.second = parcel.readInt()
                // The flag is true only when the int is exactly 1. Any other value, 2 included,
                // reads as false.
                result.flag = 1 == parcel.readInt()
                return result
            }

            24 -> {
                val result = IntArrayItem()
                result.first = parcel.readInt()
                result.second = parcel.readInt()
                result.flag = 1 == parcel.readInt()
                // A length prefix comes before the array. The array is allocated and read only
                // when the length is positive. For a length of 0 or below, values is not assigned.
                // Example: a length of 3 allocates IntArray(3), and readIntArray then fills all
                // three slots. readIntArray throws if the written length differs from the
                // allocated one.
                val pixelRuleSize = parcel.readInt()

                if (pixelRuleSize > 0) {
                    result.values = IntArray(pixelRuleSize)
                    parcel.readIntArray(result.values)
                }

                return result
            }

            25 -> {
                val result = ListState()
                result.first = parcel.readInt()
                result.second = parcel.readInt()
                // The layout is: two ints; a count and its array; a second count and its array;
                // three flags that are true only for 1; and finally a list.
                result.firstCount = parcel.readInt()

                if (result.firstCount > 0) {
                    result.firstValues = IntArray(result.firstCount)
                    parcel.readIntArray(result.firstValues)
                }

                result.secondCount = parcel.readInt()

                if (result.secondCount > 0) {
                    result.secondValues = IntArray(result.secondCount)
                    parcel.readIntArray(result.secondValues)
                }

                result.firstFlag = 1 == parcel.readInt()
                result.secondFlag = 1 == parcel.readInt()
                result.thirdFlag = 1 == parcel.readInt()
                // The list elements are read with IntArrayItem's class loader. Each element is
                // whatever the writer put there.
                result.items = parcel.readArrayList(IntArrayItem::class.java.classLoader)
                return result
            }

            else -> {
                // Any unknown kind, negative values included, is read as ParcelImpl.
                return ParcelImpl.CREATOR.createFromParcel(parcel)
            }
        }
    }

    /**
     * The cast to Array<Any?> is unchecked. The JVM array keeps its real component type, so
     * storing an object of another type throws ArrayStoreException.
     */
    override fun newArray(size: Int): Array<Any?> {
        return when (kind) {
            0 -> arrayOfNulls<`MediaBrowserCompat$MediaItem`>(size) as Array<Any?>
            1 -> arrayOfNulls<MediaDescriptionCompat>(size) as Array<Any?>
            2 -> arrayOfNulls<MediaMetadataCompat>(size) as Array<Any?>
            3 -> arrayOfNulls<RatingCompat>(size) as Array<Any?>
            4 -> arrayOfNulls<`MediaSessionCompat$QueueItem`>(size) as Array<Any?>
            5 -> arrayOfNulls<`MediaSessionCompat$ResultReceiverWrapper`>(size) as Array<Any?>
            6 -> arrayOfNulls<`MediaSessionCompat$Token`>(size) as Array<Any?>
            7 -> arrayOfNulls<ParcelableVolumeInfo>(size) as Array<Any?>
            8 -> arrayOfNulls<PlaybackStateCompat>(size) as Array<Any?>
            9 -> arrayOfNulls<androidx.fragment.app.b_2>(size) as Array<Any?>
            10 -> arrayOfNulls<androidx.fragment.app.c_2>(size) as Array<Any?>
            11 -> arrayOfNulls<s0_2>(size) as Array<Any?>
            12 -> arrayOfNulls<x0>(size) as Array<Any?>
            13 -> arrayOfNulls<a1_2>(size) as Array<Any?>
            14 -> arrayOfNulls<ParcelableReceiver>(size) as Array<Any?>
            15 -> arrayOfNulls<com.google.android.material.datepicker.b_2>(size) as Array<Any?>
            16 -> arrayOfNulls<com.google.android.material.datepicker.d_2>(size) as Array<Any?>
            17 -> arrayOfNulls<q_2>(size) as Array<Any?>
            18 -> arrayOfNulls<ActivityResult>(size) as Array<Any?>
            19 -> arrayOfNulls<SenderRequest>(size) as Array<Any?>
            20 -> arrayOfNulls<IntValueState>(size) as Array<Any?>
            21 -> arrayOfNulls<FlagState>(size) as Array<Any?>
            22 -> arrayOfNulls<IndexState>(size) as Array<Any?>
            23 -> arrayOfNulls<IntPairState>(size) as Array<Any?>
            24 -> arrayOfNulls<IntArrayItem>(size) as Array<Any?>
            25 -> arrayOfNulls<ListState>(size) as Array<Any?>
            else -> arrayOfNulls<ParcelImpl>(size) as Array<Any?>
        }
    }
}
