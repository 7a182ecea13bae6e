package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

/**
 * A title row of the main list, as MainBeanAdapter builds it from a "mainTitle" entry.
 */
@JsonClass(generateAdapter = true)
data class MainListTitleBean(
    val title: String?,
    val jump: String?
)
