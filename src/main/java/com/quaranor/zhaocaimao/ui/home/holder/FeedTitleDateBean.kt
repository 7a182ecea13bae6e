/*
 * Holds secTitle, secImg and secId, all nullable with no defaults.
 */
package com.quaranor.zhaocaimao.ui.home.holder

data class FeedTitleDateBean(
    val secTitle: String?,
    val secImg: String?,
    val secId: String?
)
