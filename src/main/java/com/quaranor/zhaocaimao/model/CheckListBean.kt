/*
 * Wraps one page of order records. Moshi reads the list from the JSON key listData.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckListBean(

    @Json(name = "listData") val listBean: List<CheckBean?>?,
    val lastPage: Boolean?
)
