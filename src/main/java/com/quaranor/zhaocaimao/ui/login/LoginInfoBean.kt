/*
 * Mutable holder for one login attempt's type, phone, code and password, all nullable.
 */
package com.quaranor.zhaocaimao.ui.login

class LoginInfoBean {
    var loginType: String? = null
    var phone: String? = null
    var validateCode: String? = null
    var password: String? = null
}
