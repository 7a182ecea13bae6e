/*
 * An entry in the complaint type list that Gson reads from either id/title or
 * reportTypeId/reportTypeDesc keys.
 */
package com.quaranor.zhaocaimao.view.dialog

import com.google.gson.annotations.SerializedName

data class ComplaintItemBean(

    @SerializedName(value = "id", alternate = ["reportTypeId"])
    val id: String = "",

    @SerializedName(value = "title", alternate = ["reportTypeDesc"])
    val title: String
)
