package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.SimpleLoadStatus
import com.quaranor.zhaocaimao.extension.checkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 还原登录前保存的登录信息，处理结果后将加载状态置为完成
 */
private suspend fun PhoneLoginViewModel.recoveryLoginInfo() {

    // Only failure is handled; loading is marked complete afterwards whether recovery succeeded or
    // not.
    checkResult(withContext(Dispatchers.IO) {
        mLoginRepository.recoveryLoginInfo(loginInfoBean)
    }, { }) {
        recoveryLoginInfoFailure(it)
    }
    mSimpleLoadStatus.value = SimpleLoadStatus.COMPLETE

}
