@file:JvmName("MultiImageFeedHolder2Kt")

package com.quaranor.zhaocaimao.ui.purchasedservices

/**
 * 判断是不是多图资讯类型
 */
const val MultiImageFeedHolder_Type2 = "EnterPrise_Feed_type2"
