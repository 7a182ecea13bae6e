/*
 * Unwraps a ResultBean by passing Success data to success, or the Error exception's message, which
 * may be null, to error.
 */
package com.quaranor.zhaocaimao.extension

import com.quaranor.zhaocaimao.model.ResultBean

fun <T> checkResult(
    result: ResultBean<T>,
    success: (T) -> Unit,
    error: (String?) -> Unit
) {
    when (result) {
        is ResultBean.Success -> success(result.data)
        is ResultBean.Error -> error(result.exception.message)
    }
}
