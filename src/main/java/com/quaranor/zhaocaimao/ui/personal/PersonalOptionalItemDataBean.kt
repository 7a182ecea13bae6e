package com.quaranor.zhaocaimao.ui.personal

//页面路由的数据
data class PersonalOptionalItemDataBean(
    val action: String?, val id: String?, val pic: String?, val title: String?
)
