/*
 * Gives subclasses such as HomeRepository the upgradeApk and destroyLoginInfo calls; each one
 * sends one apiService request and runs it through executeResponse inside safeApiCall to return a
 * ResultBean.
 */
package com.quaranor.zhaocaimao.ui.home

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.UpdateInfoBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.login.LoginInfoBean
import com.quaranor.zhaocaimao.ui.login.LoginResultBean

open class UpdateRepository: BaseRepository(){

    suspend fun upgradeApk(): ResultBean<UpdateInfoBean> = safeApiCall{
        // Sends platform "android" and version "1.0.0"; that literal holds no "-debug", so the
        // replace call leaves it unchanged.
        executeResponse(
            RetrofitClient.apiService.upgradeApk(
                "android","1.0.0".replace("-debug","")
            )
        )
    }

    suspend fun destroyLoginInfo(loginInfoBean: LoginInfoBean): ResultBean<LoginResultBean> = safeApiCall {
        executeResponse(
            RetrofitClient.apiService.destroyLoginInfo(loginInfoBean)
        )
    }
}
