/*
 * Carries the search screen's content: two mutable lists drive the flow sections and the banner,
 * and the others hold hot-search items and feed items.
 */
package com.quaranor.zhaocaimao.ui.search

import com.quaranor.zhaocaimao.model.FeedItemDataBean

data class SearchData(
    var hotSearchList1:MutableList<TitleFlowLayoutDataBean>,
    var lists:MutableList<HotListDataBean>,
    val hotSearchList: List<HotSearchItem>,
    val hotRecommendData: List<FeedItemDataBean>,
    val searchRecommendData: List<FeedItemDataBean>
)
