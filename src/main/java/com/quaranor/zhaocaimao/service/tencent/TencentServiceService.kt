/*
 * Creates the WeChat API object and the QQ Tencent instance when ARouter initializes this
 * provider, and hands out that API plus one shared QQ login listener. The listener forwards each
 * QQ login outcome to the login service: completion passes the result object, while cancel and
 * error call the no-argument handler, with errors logged first. Reading wxApi before init throws,
 * because its backing field is lateinit.
 */
package com.quaranor.zhaocaimao.service.tencent

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.service.login.ILoginService
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * 腾讯系（微信/QQ）相关服务
 */
@Route(path = "/service/tencent")
class TencentServiceService: ITencentService {

    /**
     * 微信
     */
    private lateinit var iwxapi: IWXAPI

    /**
     * QQ
     */
    private lateinit var tencent: Tencent

    /**
     * qq登陆监听器
     */
    private val mQQLoginListener: IUiListener = QQLoginListener()

    override fun init(context: Context) {
        // 微信信息的注册
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        // QQ信息的注册
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
    }

    override val wxApi: IWXAPI
        get() = iwxapi

    override val qqLoginListener: IUiListener
        get() = mQQLoginListener

    /**
     * QQ登陆监听器
     */
    private inner class QQLoginListener: IUiListener {

        /**
         * 登陆服务
         */
        val loginService: ILoginService = AppService.loginService

        override fun onComplete(obj: Any) {
            loginService.handQQResp(obj)
        }

        override fun onCancel() {
            loginService.handQQResp()
        }

        override fun onError(uiError: UiError) {
            Log.e(TAG, "error code: ${uiError.errorCode}, error message: ${uiError.errorMessage},  error detail; ${uiError.errorDetail}")
            // Cancel and error reach the same no-argument handler, so the login service cannot
            // tell them apart.
            loginService.handQQResp()
        }

    }

}
