/*
 * Gathers nullable sections into one holder: header info, two CategoryIconList lists, banner
 * items, BusinessResourceItemBean entries and FeedData. Any section may be absent, so callers must
 * null-check each one.
 */
package com.quaranor.zhaocaimao.model

import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import com.quaranor.zhaocaimao.view.business.BusinessResourceItemBean
import com.quaranor.zhaocaimao.view.gridview.CategoryIconList

data class HomeDataBean(
    val headerInfo: HeaderInfoDataBean?,
    val iconList: List<CategoryIconList>?,
    val companyList: List<CategoryIconList>?,
    val banners: List<BannerItemDataBean>?,
    val activiteList: List<BusinessResourceItemBean>?,
    val recommendData: FeedData?,
)
