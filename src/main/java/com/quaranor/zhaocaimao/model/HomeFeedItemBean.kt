/*
 * Holds one parsed item whose fields come from JSON by Gson, with several JSON key spellings
 * folded into one property through @SerializedName alternates. Text fields default to empty
 * strings, and lists and nested beans default to null. Only action, cardType and messageCount are
 * var, so only those three can be changed after parsing.
 */
package com.quaranor.zhaocaimao.model

import com.google.gson.annotations.SerializedName
import com.quaranor.zhaocaimao.ui.business.holder.IconDataBean

/**
 * Every parameter has a default, so Kotlin also builds a no-argument constructor. Gson can then
 * call it, and keys missing from the JSON keep their defaults, while an explicit JSON null still
 * sets null. Gson writes the value name and reads value or any alternate; if both "imgUrl" and
 * "logoUrl" appear, the last one read fills imageUrl.
 */
data class HomeFeedItemBean(
    val type: String? = "",
    @SerializedName(alternate = ["infoId"], value = "id") val id: String? = "",
    var action: ZcmAction? = null,
    val title: String? = "",
    @SerializedName(
        alternate = ["icon"],
        value = "pic"
    ) val pic: String? = "",
    @SerializedName(
        alternate = ["imgUrl", "logoUrl"],
        value = "imageUrl"
    ) val imageUrl: String? = "",
    val content: String? = "",
    @SerializedName(alternate = ["remark"], value = "subTitle") val subTitle: String? = "",
    @SerializedName(
        alternate = ["zcmTagList", "tagLists"],
        value = "tagList"
    ) val tagList: List<TagDataBean>? = null,
    val categoryArr: List<TagDataBean>? = null,
    val vipIcon: String? = "",
    @SerializedName(
        alternate = ["time", "loginTime", "registerTime"],
        value = "dateDes"
    ) val dateDes: String? = "",
    val distance: String? = "",
    val videoImg: String? = "",
    val playIcon: String? = "",
    val videoUrl: String? = "",
    val iconList: List<IconDataBean>? = null,
    val label: String? = "",
    val label2: String? = "",
    @SerializedName(alternate = ["cityName"], value = "address") val address: String? = "",
    @SerializedName(alternate = ["views"], value = "watch") val watch: String? = "",
    val picArr: List<String>? = null,
    val portrait: String? = "",
    val companyName: String? = "",
    val mediaType: Int? = 0,
    val payNum: String? = "",
    val desc: String? = "",
    val shortMsg: String? = "",
    var cardType: String? = "",
    @SerializedName(
        alternate = ["count"],
        value = "messageCount"
    ) var messageCount: String? = "",
    val otherLabel: String? = "",
    val transactionId: String? = "",
    val transactionAmount: String? = "",
    val transactionType: String? = "",
    val tagDataBean: TagDataBean? = null,
    val zcmAction: ZcmAction? = null,
    val subTitleList: List<String>? = null,
    val amount: String? = null,
)
