/*
 * Pairs two feed sections, one for tabs and one for feeds.
 */
package com.quaranor.zhaocaimao.ui.business

data class BusinessItemData(
    val tabList: BusinessFeedData,
    val feedList: BusinessFeedData
)
