/*
 * Logs the method and URL of each outgoing request, then the status code and message of its
 * response, and returns the response unchanged.
 */
package com.rallenix.kugame.appgame.utils

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

internal class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d(
            "OkHttp",
            "--> " + request.method + " " + request.url
        )
        val response = chain.proceed(request)
        Log.d(
            "OkHttp",
            "<-- " + response.code + " " + response.message
        )
        return response
    }
}
