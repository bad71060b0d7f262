/*
 * Shows toasts through ToastUtil: show passes plain text, and showError wraps the text in a
 * request styled with the toast_error layout.
 */
package com.rallenix.kugame.appgame.utils

import app.dispatch.ToastRequest
import app.dispatch.ToastUtil

import app.web.R

object Toast {
    fun show(message: String) {
        ToastUtil.show(message)
    }

    fun showError(message: String) {
        val config = ToastRequest()
        config.text = message
        val style: c6.a_2 = c6.a_2()
        style.a = R.layout.toast_error
        config.style = style
        ToastUtil.show(config)
    }
}
