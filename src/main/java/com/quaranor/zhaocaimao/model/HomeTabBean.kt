/*
 * Holds four non-null strings for a home tab: title, image, id, onSelect.
 */
package com.quaranor.zhaocaimao.model

data class HomeTabBean(
    val tabTitle: String,//主页tab标题
    val tabImg: String,//主页tabimg
    val tabId: String,//主页tabid
    val onSelect:String
)
