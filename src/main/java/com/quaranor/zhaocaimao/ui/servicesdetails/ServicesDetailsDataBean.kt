/*
 * Holds one detail post together with its list of related recommended posts.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import com.quaranor.zhaocaimao.model.FeedItemDataBean

data class ServicesDetailsDataBean(
    val relevants: List<FeedItemDataBean>,  // 相关推荐
    val postsDetail: FeedItemDataBean
)
