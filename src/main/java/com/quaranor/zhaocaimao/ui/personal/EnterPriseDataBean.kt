package com.quaranor.zhaocaimao.ui.personal

import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.TagDataBean

/**
 * 商家主页数据
 */
data class EnterPriseDataBean(
    val companyId: String?,
    val companyName: String?,
    val logoUrl: String?,
    val cooperationYears: String?,
    val registerTime: String?,
    val tagList: List<TagDataBean>?,
    val infoList:List<FeedItemDataBean>?=null
)
