package com.quaranor.zhaocaimao.ui.personal

import com.google.gson.annotations.SerializedName
import com.quaranor.zhaocaimao.model.TagDataBean
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 个人中心-头像信息
 */
@JsonClass(generateAdapter = true)
data class PersonalAvatarData(
    @SerializedName("headImgUrl") @Json(name = "headImgUrl") val picUrl: String? = "",
    @SerializedName("username") @Json(name = "username") val userName: String? = "",
    val vipIcon: String? = "",
    @SerializedName("description") @Json(name = "description") val desc: String? = "",
    val tagList: List<TagDataBean>?,
    val luckyCoin: String? = "",
    val hasBindZcm: Boolean? = null,
    val hasBindPhone: Boolean? = null,
    val companyId: String? = null,
    val registerTime: String? = null,//注册时间
    val hasNewMessage: Boolean? = null,//是否有未查看的消息
)
