/*
 * Holds a single tip string, which defaults to the built-in message when none is passed.
 */
package com.quaranor.zhaocaimao.model

data class FootNoDataBean(val tip: String = "已显示全部数据")
