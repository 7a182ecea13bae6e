/*
 * One feed section: its type, section id, feed items and optional count.
 */
package com.quaranor.zhaocaimao.ui.business

import com.quaranor.zhaocaimao.model.FeedItemDataBean

data class BusinessFeedData(
    val type: String?,
    val secId: String?,
    val dataList: MutableList<FeedItemDataBean>,
    val countSize: Int?
)
