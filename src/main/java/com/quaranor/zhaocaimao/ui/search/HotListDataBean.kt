/*
 * One hot-list section parsed by Moshi, where the JSON key icon fills pic and list holds its feed
 * entries.
 */
package com.quaranor.zhaocaimao.ui.search

import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.squareup.moshi.Json

data class HotListDataBean(
        val id: String?,
        @Json(name = "icon") val pic: String?,
        val action: String?,
        val title: String?,
        val list: List<FeedItemDataBean>
)
