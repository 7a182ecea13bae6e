package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.login.LoginResultBean

/** 显示错误信息并告诉登录服务登录失败 */
class RecoveryLoginError(val model: PhoneLoginViewModel) : (String) -> Unit {
    override fun invoke(s: String) {
        model.mMsg.value = s
        // Sends the same all-null result that performLogin uses for a failed login.
        AppService.loginService.loginResult(LoginResultBean(null, null, null, null, null, null))
    }
}
