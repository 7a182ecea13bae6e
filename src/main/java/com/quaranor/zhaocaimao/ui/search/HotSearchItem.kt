/*
 * Mutable id and keyword pair for one hot search term, both nullable.
 */
package com.quaranor.zhaocaimao.ui.search

data class HotSearchItem(
        var id: String?,
        var keyword: String?)
