/*
 * Registers a route interceptor named jump that does no checking: every postcard it receives is
 * handed straight back to the chain.
 */
package com.quaranor.zhaocaimao.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

/**
 * 直接放行所有路由。
 */
@Interceptor(priority = 4, name = "jump")
class JumpIInterceptor : IInterceptor {
    override fun init(context: Context?) {
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // With a null callback the route is neither continued nor interrupted here.
        callback?.onContinue(postcard)
    }

}
