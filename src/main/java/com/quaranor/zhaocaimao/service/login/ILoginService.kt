/*
 * Contract for the login service that ARouter supplies as an IProvider: callers start a WeChat or
 * QQ login, pass the SDK answers in through handWxResp or handQQResp, then pass the server's login
 * result in and observe the outcomes on the LiveData properties.
 */
package com.quaranor.zhaocaimao.service.login

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.template.IProvider
import com.quaranor.zhaocaimao.model.UserLoginInfo
import com.quaranor.zhaocaimao.ui.login.LoginResultBean
import com.tencent.mm.opensdk.modelbase.BaseResp

interface ILoginService: IProvider {
    val loginFinishLiveData: LiveData<LoginBean>
    val logoutFinishLiveData: LiveData<LoginBean>
    /**
     * This login takes the WeChat/QQ answer (ppu, token, userId). loginResult below takes the phone
     * login's answer.
     */
    fun loginresult(loginBean: UserLoginInfo)
    val isLogin: Boolean
    fun handWxResp(resp: BaseResp)
    fun handQQResp(obj: Any? = null)
    fun startLogin(code: Int, activity: Activity)
    fun isWXAppInstalled():Boolean
    fun isTencentAppInstalled(context: Context):Boolean
    /**
     * Carries the raw WeChat auth code or QQ result from the handle methods, before any server
     * login.
     */
    val respLiveData: LiveData<LoginBean>
    fun loginResult(bean: LoginResultBean)
    fun loginOut()
}
