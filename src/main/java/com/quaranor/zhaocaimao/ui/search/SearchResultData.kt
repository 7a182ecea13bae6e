/*
 * Search response parsed by Gson: tab titles plus grouped results, with each field also readable
 * from an alternate JSON key.
 */
package com.quaranor.zhaocaimao.ui.search

import com.google.gson.annotations.SerializedName

data class SearchResultData(
    @SerializedName(value = "tagList", alternate = ["tabRes"])
    val tagList: MutableList<TitleDataBean>,
    @SerializedName(value = "dataList", alternate = ["datalist"])
    val dataList: SearchResultItemData
)
