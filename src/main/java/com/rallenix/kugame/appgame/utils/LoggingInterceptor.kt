package com.rallenix.kugame.appgame.utils

import android.util.Log
import t8.d0_2
import t8.u_2
import t8.v_2
import y8.f_2

internal class LoggingInterceptor : v_2 {
    /**
     * Logs the request, proceeds down the chain, then logs the response, which is returned
     * unchanged.
     */
    override fun intercept(chain: u_2): d0_2 {
        val realChain = chain as f_2
        val request = realChain.e
        Log.d(
            "OkHttp",
            "--> " + request.c + " " + request.b
        )
        val response = realChain.b(request)
        Log.d(
            "OkHttp",
            "<-- " + response.d + " " + response.c
        )
        return response
    }
}
