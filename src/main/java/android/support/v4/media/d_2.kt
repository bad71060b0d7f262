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

import result.IntentResult
import result.SenderRequest

import ui.IntValueState

/** Parcelable creator shared by several types; [a] selects which type is read or allocated. */
class d_2(val a: Int) : Parcelable.Creator<Any> {
    /**
     * The selector [a] fixes which type is read. Each branch must read fields in exactly the order
     * that type's writer wrote them, because Parcel has no field names.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        when (a) {
            0 -> {
                return `MediaBrowserCompat$MediaItem`(parcel)
            }

            1 -> {
                parcel.run {
                    // A null platform description makes the whole result null instead of an empty
                    // compat description.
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
                        mediaUri =
                            extras.getParcelable("android.support.v4.media.description.MEDIA_URI")
                    }

                    if (mediaUri != null) {
                        // The media URI travels inside the extras. When only the URI and the
                        // null-bundle flag are present, the sender had no extras at all, so null
                        // is restored. Otherwise both helper keys are removed so callers see only
                        // their own entries.
                        if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                            extras = null
                        } else {
                            extras.remove("android.support.v4.media.description.MEDIA_URI")
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        }
                    }

                    // The platform description's own media URI is used only when the extras
                    // carried none.
                    if (mediaUri == null) {
                        mediaUri = description.mediaUri
                    }

                    val mapValue = MediaDescriptionCompat(
                        id, title, subtitle, descr, icon, iconUri, extras, mediaUri
                    )
                    // The platform description is kept on the result, next to the copied fields.
                    mapValue.i = description

                    return mapValue
                }
            }

            2 -> {
                return MediaMetadataCompat(parcel)
            }

            3 -> {
                parcel.run {
                    // The rating style int comes before the float value.
                    return RatingCompat(readInt(), readFloat())
                }
            }

            4 -> {
                return `MediaSessionCompat$QueueItem`(parcel)
            }

            5 -> {
                val mapValue = `MediaSessionCompat$ResultReceiverWrapper`()
                mapValue.a = ResultReceiver.CREATOR.createFromParcel(parcel)
                return mapValue
            }

            6 -> {
                // A null class loader makes Parcel use its default loader for this value.
                val binder = parcel.readParcelable<Parcelable>(null)
                return `MediaSessionCompat$Token`(binder, null)
            }

            7 -> {
                val mapValue = ParcelableVolumeInfo()
                // The read order is a, c, d, e, b, not alphabetical. It must match the writer's
                // order.
                mapValue.a = parcel.readInt()
                mapValue.c = parcel.readInt()
                mapValue.d = parcel.readInt()
                mapValue.e = parcel.readInt()
                mapValue.b = parcel.readInt()
                return mapValue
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
                val mapValue = s0_2()
                mapValue.a = parcel.readString()
                mapValue.b = parcel.readInt()
                return mapValue
            }

            12 -> {
                val mapValue = x0()
                mapValue.e = null
                mapValue.f = ArrayList()
                mapValue.g = ArrayList()
                // These reads overwrite the defaults set above. The sequence must match the writer
                // field for field.
                mapValue.a = parcel.createStringArrayList()
                mapValue.b = parcel.createStringArrayList()
                mapValue.c = parcel.createTypedArray(androidx.fragment.app.b_2.CREATOR)
                mapValue.d = parcel.readInt()
                mapValue.e = parcel.readString()
                mapValue.f = parcel.createStringArrayList()
                mapValue.g = parcel.createTypedArrayList(androidx.fragment.app.c_2.CREATOR)
                mapValue.h = parcel.createTypedArrayList(s0_2.CREATOR)
                return mapValue
            }

            13 -> {
                return a1_2(parcel)
            }

            14 -> {
                val mapValue = ParcelableReceiver()
                val binder = parcel.readStrongBinder()

                // A null binder yields a null receiver rather than a proxy around nothing.
                val receiver: RemoteReceiver? = if (binder == null) {
                    null
                } else {
                    // In the same process, queryLocalInterface returns the local object, so it is
                    // used directly. Across processes it returns null and the binder is wrapped in
                    // a proxy.
                    val iInterface = binder.queryLocalInterface(RemoteReceiver.DESCRIPTOR)

                    if (iInterface != null && iInterface is RemoteReceiver) {
                        iInterface
                    } else {
                        val proxy = RemoteReceiverProxy()
                        proxy.remote = binder
                        proxy
                    }
                }

                mapValue.receiver = receiver
                return mapValue
            }

            15 -> {
                // Wire order is start, end, openAt, validator, tab. The constructor takes
                // validator before openAt, so the arguments are deliberately not in read order.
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
                val day = parcel.readLong()
                return com.google.android.material.datepicker.d_2(day)
            }

            17 -> {
                // Month is read before year.
                val month = parcel.readInt()
                val year = parcel.readInt()
                return q_2.a(month, year)
            }

            18 -> {
                val resultCode = parcel.readInt()
                var resultData: Intent? = null

                // A leading int flags the Intent. Zero means none was written and leaves
                // resultData null.
                if (parcel.readInt() != 0) {
                    resultData = Intent.CREATOR.createFromParcel(parcel)
                }

                return IntentResult(resultCode, resultData)
            }

            19 -> {
                // The sender must be present. A null value throws NullPointerException here.
                val intentSender = parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
                val fillInIntent =
                    parcel.readParcelable<Intent>(Intent::class.java.classLoader) as Intent?
                val flagsMask = parcel.readInt()
                val flagsValues = parcel.readInt()
                return SenderRequest(intentSender, fillInIntent, flagsMask, flagsValues)
            }

            20 -> {
                val mapValue = IntValueState(parcel)
                // readValue can give null, so the value is nullable.
                mapValue.value = parcel.readValue(IntValueState::class.java.classLoader) as Int?
                return mapValue
            }

            21 -> {
                val mapValue = FlagState(parcel)
                // Any nonzero byte counts as true.
                mapValue.flag = 0.toByte() != parcel.readByte()
                return mapValue
            }

            22 -> {
                val mapValue = IndexState(parcel)
                mapValue.index = parcel.readInt()
                return mapValue
            }

            23 -> {
                val mapValue = IntPairState()
                mapValue.first = parcel.readInt()
                mapValue.second = parcel.readInt()
                // Only exactly 1 counts as true. Any other value, including 2, is false, unlike
                // the byte flag above.
                mapValue.flag = 1 == parcel.readInt()
                return mapValue
            }

            24 -> {
                val mapValue = IntArrayItem()
                mapValue.first = parcel.readInt()
                mapValue.second = parcel.readInt()
                mapValue.flag = 1 == parcel.readInt()
                // A count of zero or less reads no array and leaves values unset. For a positive
                // count, readIntArray also reads its own stored length and throws if it differs
                // from the array's size. The writer therefore writes the size twice: 3, then 3, 1,
                // 2, 3.
                val pixelRuleSize = parcel.readInt()

                if (pixelRuleSize > 0) {
                    mapValue.values = IntArray(pixelRuleSize)
                    parcel.readIntArray(mapValue.values)
                }

                return mapValue
            }

            25 -> {
                val mapValue = ListState()
                mapValue.first = parcel.readInt()
                mapValue.second = parcel.readInt()
                mapValue.firstCount = parcel.readInt()

                // Same rule as above: each array is read only for a positive count, and its stored
                // length must equal that count.
                if (mapValue.firstCount > 0) {
                    mapValue.firstValues = IntArray(mapValue.firstCount)
                    parcel.readIntArray(mapValue.firstValues)
                }

                mapValue.secondCount = parcel.readInt()

                if (mapValue.secondCount > 0) {
                    mapValue.secondValues = IntArray(mapValue.secondCount)
                    parcel.readIntArray(mapValue.secondValues)
                }

                mapValue.firstFlag = 1 == parcel.readInt()
                mapValue.secondFlag = 1 == parcel.readInt()
                mapValue.thirdFlag = 1 == parcel.readInt()
                // readArrayList returns null when a null list was written.
                mapValue.items = parcel.readArrayList(IntArrayItem::class.java.classLoader)
                return mapValue
            }

            else -> {
                // Every selector outside 0 to 25 falls back to ParcelImpl.
                return ParcelImpl.CREATOR.createFromParcel(parcel)
            }
        }
    }

    /**
     * Must use the same selector mapping as createFromParcel so the array's element type matches
     * the objects created.
     */
    override fun newArray(i: Int): Array<Any?> {
        return when (a) {
            0 -> arrayOfNulls<`MediaBrowserCompat$MediaItem`>(i) as Array<Any?>
            1 -> arrayOfNulls<MediaDescriptionCompat>(i) as Array<Any?>
            2 -> arrayOfNulls<MediaMetadataCompat>(i) as Array<Any?>
            3 -> arrayOfNulls<RatingCompat>(i) as Array<Any?>
            4 -> arrayOfNulls<`MediaSessionCompat$QueueItem`>(i) as Array<Any?>
            5 -> arrayOfNulls<`MediaSessionCompat$ResultReceiverWrapper`>(i) as Array<Any?>
            6 -> arrayOfNulls<`MediaSessionCompat$Token`>(i) as Array<Any?>
            7 -> arrayOfNulls<ParcelableVolumeInfo>(i) as Array<Any?>
            8 -> arrayOfNulls<PlaybackStateCompat>(i) as Array<Any?>
            9 -> arrayOfNulls<androidx.fragment.app.b_2>(i) as Array<Any?>
            10 -> arrayOfNulls<androidx.fragment.app.c_2>(i) as Array<Any?>
            11 -> arrayOfNulls<s0_2>(i) as Array<Any?>
            12 -> arrayOfNulls<x0>(i) as Array<Any?>
            13 -> arrayOfNulls<a1_2>(i) as Array<Any?>
            14 -> arrayOfNulls<ParcelableReceiver>(i) as Array<Any?>
            15 -> arrayOfNulls<com.google.android.material.datepicker.b_2>(i) as Array<Any?>
            16 -> arrayOfNulls<com.google.android.material.datepicker.d_2>(i) as Array<Any?>
            17 -> arrayOfNulls<q_2>(i) as Array<Any?>
            18 -> arrayOfNulls<IntentResult>(i) as Array<Any?>
            19 -> arrayOfNulls<SenderRequest>(i) as Array<Any?>
            20 -> arrayOfNulls<IntValueState>(i) as Array<Any?>
            21 -> arrayOfNulls<FlagState>(i) as Array<Any?>
            22 -> arrayOfNulls<IndexState>(i) as Array<Any?>
            23 -> arrayOfNulls<IntPairState>(i) as Array<Any?>
            24 -> arrayOfNulls<IntArrayItem>(i) as Array<Any?>
            25 -> arrayOfNulls<ListState>(i) as Array<Any?>
            else -> arrayOfNulls<ParcelImpl>(i) as Array<Any?>
        }
    }
}
