/*
 * Gives app-wide access to the login, Tencent and app-variable services, each looked up once
 * through ARouter by interface when the companion object first loads. ARouter must therefore be
 * initialised before AppService is first touched.
 */
package com.quaranor.zhaocaimao.service

import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.service.login.ILoginService
import com.quaranor.zhaocaimao.service.tencent.ITencentService
import com.quaranor.zhaocaimao.service.variable.IAppVariableService

class AppService {

    companion object {

        val loginService = ARouter.getInstance().navigation(ILoginService::class.java)

        val tencentService = ARouter.getInstance().navigation(ITencentService::class.java)

        val appVariableService = ARouter.getInstance().navigation(IAppVariableService::class.java)

    }

}
