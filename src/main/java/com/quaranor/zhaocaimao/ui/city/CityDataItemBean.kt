/*
 * A Parcelable record for one region row. title marks header rows, city marks second-level
 * entries, and selected holds a selection state. Without arguments it describes a default city
 * with its coordinates.
 */
package com.quaranor.zhaocaimao.ui.city

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CityDataItemBean(
    var cityId: String = "477464",
    var name: String = "广州市",
    var cityName: String = "",
    var provinceName: String = "",
    var code: String = "",
    var parentCode: String = "",
    var title: Boolean? = false,
    var city: Boolean? = false,
    var selected: Boolean? = false,
    // 纬度
    var lat: String = "20.13",
    // 经度
    var lon: String = "109.39",
    // 地区：hmt 为港澳台
    var area: String = ""
) : Parcelable
