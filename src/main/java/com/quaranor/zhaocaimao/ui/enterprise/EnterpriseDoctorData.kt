/*
 * Holds one enterprise adviser record as setData reads it. Every field may be null, and the
 * coordinates are strings.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import com.quaranor.zhaocaimao.model.TagDataBean

data class EnterpriseDoctorData(
    val id: String?,
    val title: String?,
    val desc: String?,
    val name: String?,
    val icon: String?,
    val detail: List<String>?,
    val qrCode: String?,
    val account: String?,
    val phone: String?,
    val lon: String?,
    val lat: String?,
    val status: List<TagDataBean>?
)
