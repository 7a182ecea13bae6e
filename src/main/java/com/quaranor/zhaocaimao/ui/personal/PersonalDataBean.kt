package com.quaranor.zhaocaimao.ui.personal

import com.quaranor.zhaocaimao.ui.personal.databean.Cell
import com.squareup.moshi.JsonClass

/**
 * 个人中心-列表数据
 */
@JsonClass(generateAdapter = true)
data class PersonalDataBean(
    val headerInfos: PersonalTitleDataBean?,
    val company: List<Cell>?,
    val services: List<Cell>?
)
