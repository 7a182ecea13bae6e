/*
 * Event posted on the login service's LiveData, carrying a code, result text and success flag.
 */
package com.quaranor.zhaocaimao.service.login

class LoginBean {
    //错误码
    var code:Int? = null
    //result
    var resultData:String? = null
    var isLogin:Boolean? = null
}
