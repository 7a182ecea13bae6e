package com.quaranor.zhaocaimao.ui.login

/**
 * 登录返回数据
 */
data class LoginResultBean(val userId: String?, val token: String?, val status: String?, val companyId: String?, val bindPhone: Boolean?, val unionId: String?)
