/*
 * Log tag for LoginService's messages, visible across the module.
 */
package com.quaranor.zhaocaimao.service.login

internal const val TAG = "LoginService"
