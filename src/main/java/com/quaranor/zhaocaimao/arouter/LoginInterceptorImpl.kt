/*
 * Blocks routes that require login while the user is logged out and opens the login page instead.
 * A route opts in by carrying the string extra login set to "1". The login state comes from the
 * login service captured when the interceptor is built. Every other route continues unchanged.
 */
package com.quaranor.zhaocaimao.arouter

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.service.login.ILoginService

/**
 * 登录拦截
 */
@Interceptor(priority = 1, name = "login")
class LoginInterceptorImpl : IInterceptor {
    var loginService: ILoginService? = AppService.loginService

    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val needLogin = postcard?.extras?.getString("login")
        val isLogin = loginService?.isLogin
        Log.d("LoginInterceptorImpl", " needLogin： $needLogin，isLogin：$isLogin")
        // Both checks must hold: a missing extra, any value other than "1", or a null login
        // service (isLogin null rather than false) lets the route through.
        if ("1" == needLogin && isLogin == false) {
            // The original route is stopped with no exception before the login page is opened.
            callback?.onInterrupt(null)
            // 需要登录; the login page opens the blocked route (PATH_ACTIVITY_KEY) with its extras,
            // less the login flag, once logged in
            ARouter.getInstance()
                    .build("/jump/login")
                    .with(Bundle(postcard.extras).apply { remove("login") })
                    .withString("PATH_ACTIVITY_KEY", postcard.path)
                    .navigation()
        } else {
            callback?.onContinue(postcard)
        }
    }

}
