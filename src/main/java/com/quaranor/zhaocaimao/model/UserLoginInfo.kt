package com.quaranor.zhaocaimao.model

/**
 * Answer of the WeChat and QQ sign-in requests (client/login/mini-program, /user/login), handed to
 * ILoginService.loginresult.
 */
class UserLoginInfo {
    var ppu: String? = null
    var token: String? = null
    var userId: String? = null
    var companyId: String? = null
}
