/*
 * Holds one purchased-service row as parsed by Gson. Each SerializedName pairs a generic key with
 * an alternate, so a response using either "title", "item1" and "status" or "name", "contractNo"
 * and "processDesc" fills the same properties.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import com.google.gson.annotations.SerializedName

/**
 * Every text field is nullable. Only progress is a plain Int.
 */
data class PurchasedServicesItemData(
    @SerializedName(value = "title", alternate = ["name"])
    val title: String?,
    val label: String?,
    @SerializedName(value = "item1", alternate = ["contractNo"])
    val item1: String?,

    @SerializedName(value = "item2", alternate = ["companyName"])
    val item2: String?,
    @SerializedName(value = "item3", alternate = ["taxConsultantName"])
    val item3: String?,
    val item4: String?,
    val item5: String?="查看合同内容",
    @SerializedName(value = "status", alternate = ["processDesc"])
    val status: String?,
    @SerializedName(value = "time", alternate = ["endTime"])
    val time: String?,
    @SerializedName(value = "list", alternate = ["processItemList"])
    val list: List<ServicesPersonalData>?,

    @SerializedName(value = "progress", alternate = ["percent"])
    val progress: Int,

    val taxConsultantNum:String?
)
