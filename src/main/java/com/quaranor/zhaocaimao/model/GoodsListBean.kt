/*
 * Moshi-decoded page of GoodsBean items: JSON key listData maps to listBean, alongside lastPage.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodsListBean(
@Json(name = "listData") val listBean: List<GoodsBean>?,
val lastPage: Boolean?)
