package com.quaranor.zhaocaimao.model

/**
 * Envelope of every ApiService answer: {"code": 10000, "msg": "...", "data": ...}; code
 * REQUEST_SUCCESS means the call worked.
 */
data class BaseResponse<T>(val code: Int, val msg: String?, val data: T)
