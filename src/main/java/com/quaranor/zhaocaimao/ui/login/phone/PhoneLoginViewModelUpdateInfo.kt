package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交企业设置，并提示结果
 */
private suspend fun PhoneLoginViewModel.updateInfo(map: MutableMap<String, String?>) {
    val resultBean = withContext(Dispatchers.IO) {
        mLoginRepository.updateEnterpriseSetting(map)
    }

    // Any result other than ResultBean.Success is treated as failure and shows the retry-later
    // toast.
    if (resultBean is ResultBean.Success<*>) {
        ToastUtils.toast("上传图片成功")
    } else {
        ToastUtils.toast("上传头像失败，请稍后再试")
    }
}
