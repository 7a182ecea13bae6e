package com.quaranor.zhaocaimao.model

/**
 * Search box of the home header: its icon and the hint words that roll inside it.
 */
data class SearchDataBean(
    val pic: String?,
    val infoList: List<SearchRollDataBean>?
)
