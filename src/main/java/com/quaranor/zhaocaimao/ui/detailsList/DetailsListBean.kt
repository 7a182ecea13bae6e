/*
 * Page payload for the category screen: banner entries plus feed items, where dataList is also
 * read from the JSON key "data".
 */
package com.quaranor.zhaocaimao.ui.detailsList

import com.google.gson.annotations.SerializedName
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean

data class DetailsListBean(
    val banners: List<BannerItemDataBean>,
    @SerializedName(value = "dataList", alternate = ["data"])
    val dataList: List<HomeFeedItemBean>,
)
