package com.quaranor.zhaocaimao.model

/**
 * 空数据类型
 */
class Empty
