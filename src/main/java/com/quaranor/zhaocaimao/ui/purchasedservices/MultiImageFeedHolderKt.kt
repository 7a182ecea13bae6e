@file:JvmName("MultiImageFeedHolderKt")

package com.quaranor.zhaocaimao.ui.purchasedservices

/**
 * 判断是不是多图资讯类型
 */
const val MultiImageFeedHolder_Type1 = "EnterPrise_Feed_type"
