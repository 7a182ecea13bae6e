/*
 * Request parameters for a paged list: status, page number and page size, as nullable strings.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

data class PublishParameterData(
    val status:String?="",
    val pageNum: String? = "",
    val pageSize: String? = ""
)
