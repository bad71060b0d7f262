// Stand-in for the permission requester's callback (z5.h_2).
package z5

interface h_2 {
    fun onGranted(permissions: MutableList<String>, all: Boolean)

    fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean)
}
