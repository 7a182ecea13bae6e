package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

/**
 * One picture of the main list's top strip: its image, its jump link and the source reported on
 * a tap.
 */
@JsonClass(generateAdapter = true)
data class MainTopBean(
    val imageUrl: String?,
    val jump: String?,
    val source: String?
)
