package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 修改密码，成功后退出登录
 */
private suspend fun PhoneLoginViewModel.updatePassword() {
    val resultBean = withContext(Dispatchers.IO) {
        val map = mutableMapOf<String, String?>()
        // A missing password is sent as an empty string rather than left out of the map.
        map["oldPwd"] = mOriginPassword ?: ""
        map["newPwd"] = mSecondPassword ?: ""
        mLoginRepository.updatePassword(map)
    }

    if (resultBean is ResultBean.Success<*>) {
        // Logout happens only after a successful change.
        AppService.loginService.loginOut()
        ToastUtils.toast("修改密码成功")
    } else {
        ToastUtils.toast("修改密码失败")
    }
}
