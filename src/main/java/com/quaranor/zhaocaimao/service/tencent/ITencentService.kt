package com.quaranor.zhaocaimao.service.tencent

import com.alibaba.android.arouter.facade.template.IProvider
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.IUiListener

/**
 * 账号登陆相关服务
 */
interface ITencentService: IProvider {

    /**
     * 获取微信的API接口
     */
    val wxApi: IWXAPI

    /**
     * 获取QQ的登录监听器
     */
    val qqLoginListener: IUiListener
}
