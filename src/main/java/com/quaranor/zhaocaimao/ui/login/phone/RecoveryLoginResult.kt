package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.login.LoginResultBean

/** 将登录结果交给登录服务 */
object RecoveryLoginResult : (LoginResultBean) -> Unit {
    /**
     * Passes the result through unchanged, as in performLogin's success branch.
     */
    override fun invoke(it: LoginResultBean) {
        AppService.loginService.loginResult(it)
    }
}
