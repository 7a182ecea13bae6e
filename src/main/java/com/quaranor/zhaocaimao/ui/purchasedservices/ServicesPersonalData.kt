/*
 * Holds a person's picture, name and tags as parsed by Gson; pic also reads iconUrl and name also
 * reads stuff.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import com.google.gson.annotations.SerializedName
import com.quaranor.zhaocaimao.model.TagDataBean

data class ServicesPersonalData(
        @SerializedName(value = "pic",alternate = ["iconUrl"]) val pic: String?,
        @SerializedName(value = "name",alternate = ["stuff"]) val name: String?,
        val tagList: List<TagDataBean>?
)
