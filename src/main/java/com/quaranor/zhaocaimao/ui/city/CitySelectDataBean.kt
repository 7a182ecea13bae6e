package com.quaranor.zhaocaimao.ui.city

import com.quaranor.zhaocaimao.ui.search.HotSearchItem

/**
 * 城市选择返回数据
 */
data class CitySelectDataBean(
    val onLocal: LocalDataBean?,
    val hot: List<HotSearchItem>?,
    val normal: List<CityDataItemBean>
)
