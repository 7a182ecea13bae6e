/*
 * A page of published feed items; Gson fills dataList from whichever key is present: dataList,
 * release or result.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import com.google.gson.annotations.SerializedName
import com.quaranor.zhaocaimao.model.FeedItemDataBean

data class PublishListData(
    val dataSize: Int?,
    @SerializedName(value = "dataList", alternate = ["release", "result"])
    val dataList: List<FeedItemDataBean>
)
