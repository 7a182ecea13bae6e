/*
 * Banner item data; name and videoUri default to empty strings.
 */
package com.quaranor.zhaocaimao.ui.home.holder

data class BannerItemDataBean(
    val id: String?,
    val pic: String?,
    val action: String?,
    val name: String? = "",
    val videoUri: String? = ""
)
