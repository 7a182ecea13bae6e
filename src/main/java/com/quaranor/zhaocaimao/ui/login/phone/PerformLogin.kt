package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.SimpleLoadStatus
import com.quaranor.zhaocaimao.extension.checkResult
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.login.LoginResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 请求登录, 如果请求出错的话, 显示错误信息并通知登录服务登录失败 */
suspend fun PhoneLoginViewModel.performLogin() {

    val result =
        withContext(Dispatchers.IO) { mLoginRepository.postLoginInfo(loginInfoBean) }

    checkResult(result, {
        AppService.loginService.loginResult(it)
    }, {
        mMsg.value = it
        // A failure still reaches the login service, as an all-null result.
        AppService.loginService.loginResult(LoginResultBean(null, null, null, null, null, null))
    })

    // Runs after checkResult returns, so loading completes on success and failure alike.
    mSimpleLoadStatus.value = SimpleLoadStatus.COMPLETE
}
