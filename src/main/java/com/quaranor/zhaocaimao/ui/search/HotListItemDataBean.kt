/*
 * Plain holder for a hot-list entry's id, picture URL and action string.
 */
package com.quaranor.zhaocaimao.ui.search

data class HotListItemDataBean(
        val id: String?,
        val pic: String?,
        val action: String?
)
