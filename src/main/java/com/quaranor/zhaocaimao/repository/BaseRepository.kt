package com.quaranor.zhaocaimao.repository

import com.quaranor.zhaocaimao.REQUEST_SUCCESS
import com.quaranor.zhaocaimao.model.BaseResponse
import com.quaranor.zhaocaimao.model.ResultBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

open class BaseRepository {

    /**
     * Runs call; anything it throws comes back as ResultBean.Error, carrying errorMessage when
     * one is given and the thrown message otherwise.
     */
    suspend fun <T> safeApiCall(call: suspend () -> ResultBean<T>, errorMessage: String): ResultBean<T> {
        return try {
            call()
        } catch (e: Exception) {
            ResultBean.Error(Exception(errorMessage.ifEmpty { e.message }, e))
        }
    }

    suspend fun <T> safeApiCall(call: suspend () -> ResultBean<T>): ResultBean<T> = safeApiCall(call, "")

    /**
     * A response whose code is REQUEST_SUCCESS becomes Success(data, msg), any other an Error
     * with the server's msg; the matching block runs first.
     */
    suspend fun <T> executeResponse(
        response: BaseResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): ResultBean<T> = coroutineScope {
        if (response.code == REQUEST_SUCCESS) {
            successBlock?.let { it() }
            ResultBean.Success(response.data, response.msg)
        } else {
            errorBlock?.let { it() }
            ResultBean.Error(Exception(response.msg))
        }
    }

    suspend fun <T> BaseResponse<T>.executeResponse(): ResultBean<T> = executeResponse(this)
}
