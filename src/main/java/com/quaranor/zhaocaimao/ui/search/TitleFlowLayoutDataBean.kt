package com.quaranor.zhaocaimao.ui.search

/**
 * 带有标题，小图的流失布局数据
 * @param pic 根据http开头，从服务器获取或者直接从本地获取
 */
data class TitleFlowLayoutDataBean(val pic: String?, val title: String?, val list: List<HotSearchItem>?)
