// Stand-in for the update library's IUpdateHttpService: the network the checker runs the check and the download through.
package com.xuexiang.xupdate.proxy

import java.io.File

interface IUpdateHttpService {
    fun asyncGet(url: String, params: Map<String, Any>, callBack: Callback)

    fun asyncPost(url: String, params: Map<String, Any>, callBack: Callback)

    fun download(url: String, path: String, fileName: String, callback: DownloadCallback)

    fun cancelDownload(url: String)

    interface Callback {
        fun onSuccess(result: String?)

        fun onError(error: Throwable)
    }

    interface DownloadCallback {
        fun onProgress(progress: Float, total: Long)

        fun onSuccess(file: File)

        fun onError(error: Throwable)
    }
}
