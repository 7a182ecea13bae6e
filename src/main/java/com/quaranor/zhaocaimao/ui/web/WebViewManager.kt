/*
 * Writes device and app parameters from ParamUtils as cookies for the web host domain, and can
 * clear all cookies. syncCookie turns cookies on, drops session cookies, writes nine name=value
 * pairs and flushes them. String concatenation turns a null value into the text "null".
 */
package com.quaranor.zhaocaimao.ui.web

import com.quaranor.zhaocaimao.common.util.ParamUtils
import com.tencent.smtt.sdk.CookieManager

object WebViewManager {
    /**
     * 域名
     */
    private val DOMAIN = ".webhost.example"

    /**
     * 同步cookie
     */
    //----------------------------关于cookie的使用-------------------------------------
    fun syncCookie() {
        //android中cookie的处理使用CookieManager类
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Session cookies are cleared before the new values are written, so only persistent
        // cookies from earlier runs remain alongside them.
        cookieManager.removeSessionCookie()
        val params = ParamUtils.getParams()

        cookieManager.setCookie(DOMAIN, "os=" + params["os"])
        cookieManager.setCookie(DOMAIN, "imei=" + params["imei"])
        cookieManager.setCookie(DOMAIN, "appv=" + params["appv"])
        cookieManager.setCookie(DOMAIN, "osv=" + params["osv"])
        cookieManager.setCookie(DOMAIN, "model=" + params["model"])
        cookieManager.setCookie(DOMAIN, "pua=" + params["pua"])
        cookieManager.setCookie(DOMAIN, "ppu=" + params["ppu"])
        cookieManager.setCookie(DOMAIN, "channel=" + params["channel"])
        cookieManager.setCookie(DOMAIN, "Content-type=" + params["Content-type"])
        cookieManager.flush()
    }

    fun removeCookie() {
        val cookieManager = CookieManager.getInstance()
        // This also clears the values syncCookie wrote, until it runs again.
        cookieManager.removeAllCookie()
    }
}
