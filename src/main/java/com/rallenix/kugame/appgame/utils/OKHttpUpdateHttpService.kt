/*
 * Implements XUpdate's IUpdateHttpService on OkHttp: update checks go out as a GET or as a JSON
 * POST, and update files are streamed to disk, with results handed to the library's callbacks. All
 * calls are queued on one shared client, so callbacks run on OkHttp's threads and cancelDownload
 * can stop them together. downloadFile copies a file the same way as download but reports through
 * the DownloadState sequence instead of a callback object.
 */
package com.rallenix.kugame.appgame.utils

import android.util.Log

import com.google.gson.Gson

import com.xuexiang.xupdate.proxy.IUpdateHttpService

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class OKHttpUpdateHttpService : IUpdateHttpService {
    /**
     * One client serves every request here, so cancelDownload can reach all of them through its
     * dispatcher. An error status fails the call, so it reaches onError as a network failure does.
     */
    private var httpClient = OkHttpClient().newBuilder().addInterceptor { chain ->
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code}")
        }
        response
    }.build()

    override fun asyncGet(
        url: String,
        params: Map<String, Any>,
        callBack: IUpdateHttpService.Callback
    ) {
        // The request goes to url as given; params is not applied to it.
        val request = Request.Builder().url(url).get().build()
        Log.d("XUpdate", "asyncGet=>: $url")
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("XUpdate", "error=>: ${e.message}")
                callBack.onError(e)
            }
            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body into memory as text and closes it, so no separate
                // close is needed here.
                callBack.onSuccess(response.body!!.string())
            }
        })
    }

    override fun asyncPost(
        url: String,
        params: Map<String, Any>,
        callBack: IUpdateHttpService.Callback
    ) {
        // Gson turns the params map into a JSON object, so a map of "a" to 1 becomes {"a":1}.
        val str = Gson().toJson(params)
        // The body is built without a media type, so the Content-Type header on the next line is
        // what tells the server it is JSON.
        val requestBody: RequestBody = str.toRequestBody()
        val request: Request = Request.Builder().url(url).method("POST", requestBody).addHeader("Content-Type","application/json; charset=utf-8").build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callBack.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.body?.string()
                // text is null when the response has no body, and that null is passed on to
                // onSuccess.
                callBack.onSuccess(text)
                Log.d("demo", "onResponse: $text")
            }
        })
    }

    // Cancels every queued and running call of the client, whatever the url
    override fun cancelDownload(url: String) {
        httpClient.dispatcher.cancelAll()
    }
    /**
     * Reported in the order UnStart, then Progress one or more times, then Complete or Failure.
     * Progress has mutable fields so that one instance is updated and re-sent for every chunk.
     */
    sealed class DownloadState {
        data object UnStart : DownloadState()
        class Progress(var totalNum: Long, var current: Long) : DownloadState()
        class FileExistsNoDownload(val file: File) : DownloadState()
        class Complete(val file: File) : DownloadState()
        class Failure(val e: Throwable) : DownloadState()
    }

    private fun downloadFile(
        url: String,
        path: String,
        progressBlock: (DownloadState) -> Unit
    ) {
        var state: DownloadState = DownloadState.UnStart
        // UnStart is reported on the caller's thread before the request is queued; all later
        // states arrive on OkHttp's thread.
        progressBlock(state)
        val file = File(path)
        val parent = file.parentFile
        // parentFile is null for a bare file name, in which case no directory is created.
        if (parent?.exists() == false) {
            parent.mkdirs()
        }
        val request: Request = Request.Builder().url(url).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                state = DownloadState.Failure(e)
                progressBlock(state)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response however the block ends, including when the body is null
                // and nothing is reported after UnStart.
                response.use {
                    val buffer = ByteArray(2048)
                    var length: Int
                    // Opening the stream truncates any existing file at path before a single byte
                    // is read.
                    val fileOutputStream = FileOutputStream(file)
                    val body = response.body
                    body?.let { body ->
                        val totalNum = body.contentLength()
                        var count = 0L
                        val inputStream = body.byteStream()
                        // Starting at 0 makes the first pass write nothing and report current 0
                        // before any read.
                        length = 0
                        try {
                            state = DownloadState.Progress(totalNum, 0L)
                            // Writes the chunk read last, reports progress, then reads the next chunk
                            do {
                                if (length != 0) {
                                    count += length.toLong()
                                    fileOutputStream.write(buffer, 0, length)
                                }
                                (state as DownloadState.Progress).current = count
                                progressBlock(state)
                                length = inputStream.read(buffer, 0, buffer.size)
                            } while (length != -1)
                            state = DownloadState.Complete(file)
                            progressBlock(state)
                        } catch (e: Exception) {
                            // Any read or write error ends the copy as Failure; the bytes already
                            // written stay in the file, and finally closes both streams.
                            state = DownloadState.Failure(e)
                            progressBlock(state)
                        } finally {
                            inputStream.close()
                            fileOutputStream.close()
                        }
                    }
                }
            }
        })
    }

    override fun download(
        url: String,
        path: String,
        fileName: String,
        callback: IUpdateHttpService.DownloadCallback
    ) {
        Log.d("down", "download $url")
        // The directory is created when it is missing, and the file is then written inside it as
        // fileName.
        val directory: File = File(path).apply {
            if (!this.exists()) {
                this.mkdirs()
            }
        }
        val target = File(directory, fileName)
        val request: Request = Request.Builder().url(url).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val buffer = ByteArray(2048)
                    var length: Int
                    // An existing file with this name is truncated as soon as the stream opens.
                    val fileOutputStream = FileOutputStream(target)
                    val body = response.body
                    body?.let { body ->
                        val totalNum = body.contentLength()
                        var count = 0L
                        val inputStream = body.byteStream()
                        length = 0
                        try {
                            // Writes the chunk read last, reports progress, then reads the next chunk
                            do {
                                if (length != 0) {
                                    count += length.toLong()
                                    fileOutputStream.write(buffer, 0, length)
                                }
                                // For example, 1024 of 4096 bytes gives 0.25; when the length is
                                // unknown (contentLength() is -1) or 0, progress stays 0.
                                val percentage = if (totalNum > 0) count.toFloat() / totalNum.toFloat() else 0f
                                callback.onProgress(percentage, totalNum)
                                length = inputStream.read(buffer, 0, buffer.size)
                            } while (length != -1)
                            // Reached only after read returns -1, so the whole body has been
                            // written to target.
                            callback.onSuccess(target)

                        } catch (e: java.lang.Exception) {
                            // The partly written file is left in place; finally still closes both
                            // streams.
                            callback.onError(e)
                        } finally {
                            inputStream.close()
                            fileOutputStream.close()
                        }
                    }
                }
            }
        })
    }
}
