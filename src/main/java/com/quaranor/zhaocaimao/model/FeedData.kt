/*
 * Carries one page of feed items, with paging counts and optional tabs.
 */
package com.quaranor.zhaocaimao.model

data class FeedData(
    val pageNum: Int,
    val pageSize: Int,
    val totalCount: Int,
    val tagList: List<HomeTabBean>?,
    val feedData: List<HomeFeedItemBean>
)
