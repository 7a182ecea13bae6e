package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PhoneLoginViewModel.loadEnterpriseInfo(companyId: String) {
    val bean = withContext(Dispatchers.IO) {
        mLoginRepository.getEnterpriseSetting(companyId)
    }
    // Any non-success result publishes null, so observers must treat null as no setting.
    if (bean is ResultBean.Success) {
        mSettingLiveData.value = bean.data
    } else {
        mSettingLiveData.value = null
    }
}
