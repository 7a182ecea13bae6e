/*
 * Holds the search results split into three feed lists, one for each result tab: information,
 * products and trade.
 */
package com.quaranor.zhaocaimao.ui.search

import com.quaranor.zhaocaimao.model.FeedItemDataBean

data class SearchResultItemData(
    val informationRes:MutableList<FeedItemDataBean>,
    val productRes:MutableList<FeedItemDataBean>,
    val trade:MutableList<FeedItemDataBean>
)
