package com.rallenix.kugame.appgame.utils

import app.dispatch.m_2
import app.dispatch.q_2

import app.web.t_2

object Toast {
    fun show(message: String) {
        q_2.K(message)
    }

    /**
     * Sets the message and the error style on a config, then shows it.
     */
    fun showError(message: String) {
        val config = m_2()
        config.c = message
        val style: c6.a_2 = c6.a_2()
        style.a = t_2.toast_error
        config.d = style
        q_2.J(config)
    }
}
