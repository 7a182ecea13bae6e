package com.quaranor.zhaocaimao.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 与js端进行交互的信息，通过该信息控制js的方法执行，action（data）为调用jsapi的方法的传参
 *
 */
@JsonClass(generateAdapter =true )
data class JsAction(
    @Json(name = "data") val action: String,
    @Json(name = "name") val name: String
)
