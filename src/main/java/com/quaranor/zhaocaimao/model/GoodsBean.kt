/*
 * Holds one goods record, which Moshi decodes with a generated adapter.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

/**
 * All properties are nullable, so absent or null JSON values decode to null instead of failing.
 */
@JsonClass(generateAdapter = true)
data class GoodsBean(

    val goodsName: String?,
    val channel: String?,
    val createTime: String?,
    val description: String?,
    val id: Long?,
    val pic: String?,
    val tips: String?,
    val tag: String?,
    val unit: String?,
    val unittype: String?,
    val supplierid: Long?,
    val jump: String?,
    val priceDesc: String?,
    val type: String?
)
