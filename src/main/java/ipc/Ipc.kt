package ipc

import android.os.IBinder

/** A parcelled receiver as read by MultiCreator kind 14. */
class ParcelableReceiver {
    var receiver: RemoteReceiver? = null
}

interface RemoteReceiver {
    companion object {
        const val DESCRIPTOR = "ipc.RemoteReceiver"
    }
}

/** Wraps a receiver binder of another process. */
class RemoteReceiverProxy : RemoteReceiver {
    var remote: IBinder? = null
}
