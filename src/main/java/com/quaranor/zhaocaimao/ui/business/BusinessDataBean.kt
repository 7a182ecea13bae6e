/*
 * Holds one business page's content: optional header, category icons, banners and feed data, each
 * of which may be null.
 */
package com.quaranor.zhaocaimao.ui.business

import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import com.quaranor.zhaocaimao.view.gridview.CategoryIconList

data class BusinessDataBean(
    val headerInfo: HeaderInfoDataBean?,
    val iconList: List<CategoryIconList>?,
    val banners: MutableList<BannerItemDataBean>?,
    val feedData: BusinessItemData?
)
