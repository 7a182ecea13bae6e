package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

/**
 * An item row of the main list, as MainBeanAdapter builds it from a "mainItem" entry.
 */
@JsonClass(generateAdapter = true)
data class MainListOrderBean(
    val type: String?,
    val status: String?,
    val orderId: String?,
    val title: String?,
    val author: String?,
    val createTime: String?,
    val jump: String?,
    val source: String?,
    val imageUrl: String?
)
