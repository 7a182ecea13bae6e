/*
 * Holds one order record that Moshi decodes with a generated adapter. Every field is nullable, so
 * absent keys become null.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckBean(

    val jump: String?,
    val author: String?,
    val createTime: String?,
    val orderId: String?,
    val realpay: String?,
    val status: String?,
    val title: String?,
    val type: String?
)
