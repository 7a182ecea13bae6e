/*
 * Holds nullable jump, title and desc strings; Moshi rejects JSON without source.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainListCheckBean(
    val jump: String?,
    val title: String?,
    val desc: String?,
    val source: String
)
