/*
 * Callbacks for a download's start, its progress as text, the saved file path and an error
 * message.
 */
package com.quaranor.zhaocaimao.repository

interface DownloadListener {

    fun onBegin()

    fun onProgress(percent: String)

    fun onFinish(path: String)

    fun onFailure(error: String)

}
