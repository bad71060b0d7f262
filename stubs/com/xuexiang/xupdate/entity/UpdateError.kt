// Stand-in for the update library's UpdateError: an update failure with its code.
package com.xuexiang.xupdate.entity

import android.content.Context

class UpdateError(val code: Int) : Throwable(
    when (code) {
        2000 -> "update check failed"
        2001 -> "update check is wifi-only and there is no wifi"
        2002 -> "no network for the update check"
        else -> "update download failed"
    } + " ($code)"
) {
    companion object {
        // The messages are built in, so the context is not needed.
        fun init(context: Context) {
        }
    }
}
