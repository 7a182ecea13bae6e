/*
 * Carries nullable image URL, jump and source strings; Moshi generates its adapter.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainListAdBean(
    val imageUrl: String?,
    val jump: String?,
    val source: String?
)
