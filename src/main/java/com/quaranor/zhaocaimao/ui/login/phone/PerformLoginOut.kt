package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PhoneLoginViewModel.performLoginOut() {

    val result = withContext(Dispatchers.IO) {
        mLoginRepository.loginOut(loginInfoBean)
    }

    // The login service logs out only when the request succeeds; otherwise only a failure toast
    // shows.
    if (result is ResultBean.Success) {
        AppService.loginService.loginOut()
        ToastUtils.toast("退出登录成功")
    } else {
        ToastUtils.toast("退出登录失败")
    }

}
