/*
 * Log tag used by the QQ login listener in the Tencent service.
 */
package com.quaranor.zhaocaimao.service.tencent

internal const val TAG = "LoginService"
