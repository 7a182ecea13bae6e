/*
 * Describes one main-list row as a type string plus optional payloads: top items, check, title,
 * order, gap and two ad lists.
 */
package com.quaranor.zhaocaimao.model

import com.squareup.moshi.JsonClass

/**
 * Null defaults let Moshi leave absent JSON keys null.
 */
@JsonClass(generateAdapter = true)
data class MainListBean(
    var type: String? = null,//取值： mainOrder（置顶） mainCheck（横屏） mainTop（一横三个）mainOthers(两个)
    var mainTopBean: List<MainTopBean>? = null,//置顶
    var mainListCheckBean: MainListCheckBean? = null,//横屏
    var mainListTitleBean: MainListTitleBean? = null,//标题
    var mainListOrderBean: MainListOrderBean? = null,//订单
    var mainListGapBean: MainListGapBean? = null,//空
    var mainListOthersCheckBeans: List<MainListAdBean>? = null,//两个/四个
    var mainListAdBeans: List<MainListAdBean>? = null//两个/四个
)
