package com.quaranor.zhaocaimao.ui.business

import com.quaranor.zhaocaimao.model.LocationDataBean

/**
 * 头部信息
 */
data class HeaderInfoDataBean(val location: LocationDataBean?, val title: String?)
