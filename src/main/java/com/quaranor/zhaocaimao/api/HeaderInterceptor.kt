/*
 * Adds up to five headers to every request from ParamUtils.getParams(). The map is read anew for
 * each request, so a changed value applies from the next call on, and a key missing from the map
 * leaves that header out.
 */
package com.quaranor.zhaocaimao.api

import com.quaranor.zhaocaimao.common.util.ParamUtils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val map = ParamUtils.getParams()
        val builder = chain.request().newBuilder()
        map["userId"]?.let {
            builder.addHeader("userId", it)  // 用户id
        }
        map["companyId"]?.let {
            builder.addHeader("companyId", it)  // 默认企业id
        }
        map["token"]?.let {
            builder.addHeader("token", it)
        }
        map["deviceCode"]?.let {
            builder.addHeader("deviceCode", it)
        }
        map["os"]?.let {
            builder.addHeader("os", it)
        }

        return chain.proceed(builder.build())
    }
}
