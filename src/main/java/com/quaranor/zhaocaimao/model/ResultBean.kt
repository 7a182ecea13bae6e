package com.quaranor.zhaocaimao.model

/**
 * What a repository hands a ViewModel: the data with the server's message, or the failure.
 */
sealed class ResultBean<out T> {

    data class Success<out T>(val data: T, val msg: String? = null) : ResultBean<T>()

    data class Error(val exception: Exception) : ResultBean<Nothing>()
}
