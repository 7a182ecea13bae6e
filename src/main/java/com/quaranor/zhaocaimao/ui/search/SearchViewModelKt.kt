package com.quaranor.zhaocaimao.ui.search

//搜索记录
const val SEARCH_HISTORY = "搜索记录"
