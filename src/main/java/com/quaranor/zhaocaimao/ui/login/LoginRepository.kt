/*
 * Wraps the app's account endpoints (WeChat, QQ and phone login, verification codes, logout,
 * password changes, account removal and recovery, phone change, enterprise settings, and file
 * upload) as suspend functions that return a ResultBean. Each public method passes a lambda to
 * safeApiCall from BaseRepository. That lambda calls RetrofitClient.apiService and hands the
 * Response to executeResponse. The WeChat and QQ logins split this into a private request function
 * plus a public wrapper. No state is kept between calls, so the methods can run in any order, but
 * each must be called from a coroutine.
 */
package com.quaranor.zhaocaimao.ui.login

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.UserLoginInfo
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationInfo

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Has no fields, so one instance can serve many concurrent calls.
 */
class LoginRepository : BaseRepository() {

    /**
     * Puts the caller's WeChat code together with fixed iv and appId values into one string map,
     * which is the request's only argument.
     */
    private suspend fun requestLoginWechat(code: String): ResultBean<UserLoginInfo> {
        val map = HashMap<String, String>()
        map["code"] = code
        map["iv"] = "123456"
        map["appId"] = "YOUR_WECHAT_APP_ID"
        val response = RetrofitClient.apiService.loginWechat(map)
        return executeResponse(response)
    }
    /**
     * 微信登录
     */
    suspend fun loginWechat(code: String): ResultBean<UserLoginInfo> {
            // Runs the private request through safeApiCall with the message 网络错误, the same message
            // the QQ login uses.
            return safeApiCall(
                call = { requestLoginWechat(code) },
                errorMessage = "网络错误"
            )
        }


        /**
         * QQ登录请求
         */
        private suspend fun requestloginQQ(accessToken: String, openId: String): ResultBean<UserLoginInfo> {
            // The first argument is the fixed login type qqclient, followed by the token and open
            // id in that order.
            val response = RetrofitClient.apiService.loginQQ("qqclient", accessToken, openId)
            return executeResponse(response)
        }

        /**
         * QQ登录
         */
        suspend fun loginQQ(accessToken: String, openId: String): ResultBean<UserLoginInfo> {
            return safeApiCall(
                call = { requestloginQQ(accessToken, openId) },
                errorMessage = "网络错误"
            )
        }

        suspend fun loginPhone(phone: String, validCode: String): ResultBean<UserLoginInfo> {
            // Unlike the WeChat and QQ logins, the call is written inline and passes an empty
            // error message. The login type sent is mobile.
            return safeApiCall(
                call = {
                    val response = RetrofitClient.apiService.loginPhone("mobile", phone, validCode)
                    executeResponse(response)
                },
                errorMessage = ""
            )
        }

        /**
         * The result is typed ResultBean<Any> because no payload type is fixed for this endpoint.
         */
        suspend fun getValidCode(phone: String): ResultBean<Any> {
            return safeApiCall(
                call = {
                    val response = RetrofitClient.apiService.getValidCode(phone)
                    executeResponse(response)
                },
                errorMessage = ""
            )
        }

    suspend fun postLoginInfo(loginInfoBean: LoginInfoBean): ResultBean<LoginResultBean> {
        return safeApiCall(
            call = {
                val response = RetrofitClient.apiService.postLoginInfo(loginInfoBean)
                executeResponse(response)
            },
            errorMessage = ""
        )
    }

    suspend fun loginOut(loginInfoBean: LoginInfoBean): ResultBean<LoginResultBean> {
        return safeApiCall(
            call = {
                val response = RetrofitClient.apiService.loginOut()
                executeResponse(response)
            },
            errorMessage = ""
        )
    }

    /**
     * The map is forwarded unchanged, so its keys must match the field names the endpoint expects.
     * The same holds for updatePassword and updateEnterpriseSetting.
     */
    suspend fun retrievalPassword(map: Map<String, String>): ResultBean<LoginResultBean> {
        return safeApiCall(
            call = {
                val response = RetrofitClient.apiService.retrievalPassword(map)
                executeResponse(response)
            },
            errorMessage = ""
        )
    }

    suspend fun destroyLoginInfo(loginInfoBean: LoginInfoBean): ResultBean<LoginResultBean> {
        return safeApiCall(
            call = {
                val response = RetrofitClient.apiService.destroyLoginInfo(loginInfoBean)
                executeResponse(response)
            },
            errorMessage = ""
        )
    }

    suspend fun changePhone(loginInfoBean: LoginInfoBean): ResultBean<LoginResultBean> {
        return safeApiCall(
            call = {
                val response = RetrofitClient.apiService.changePhone(loginInfoBean)
                executeResponse(response)
            },
            errorMessage = ""
        )
    }

    suspend fun recoveryLoginInfo(loginInfoBean: LoginInfoBean): ResultBean<LoginResultBean> {
        return safeApiCall(
            call = {
                val response = RetrofitClient.apiService.recoveryLoginInfo(loginInfoBean)
                executeResponse(response)
            },
            errorMessage = ""
        )
    }

        suspend fun updatePassword(map:Map<String,String>): ResultBean<LoginResultBean> {

            return safeApiCall(
                call = {
                    val response = RetrofitClient.apiService.updatePassword(map)
                    executeResponse(response)
                },
                errorMessage = ""
            )

        }


        /**
         * Returns ResultBean<*>, so callers can read the result but get no typed payload.
         */
        suspend fun updateEnterpriseSetting(map:Map<String,String>): ResultBean<*> {

            return safeApiCall(
                call = {
                    val response = RetrofitClient.apiService.updateEnterpriseSetting(map)
                    executeResponse(response)

                },
                errorMessage = ""
            )

        }
        suspend fun uploadFile(path: String): ResultBean<String> {

            // File(path) neither opens nor checks the file. A missing file only fails when OkHttp
            // writes the body during the request.
            val uploadFile = File(path)

            val filePart = RequestBody.create(MediaType.parse("multipart/form-data"),uploadFile)
            // Builds a single form part named uploadFile whose file name is the last path segment.
            // For example, /sdcard/a.jpg is sent as a.jpg.
            val body = MultipartBody.Builder()
                .addFormDataPart("uploadFile",uploadFile.name,filePart)
                .setType(MultipartBody.FORM)
                .build()
            // Only the network call runs inside safeApiCall, since the body above is built before
            // it. No errorMessage is passed here, unlike in every other method.
            return safeApiCall(
                call = {
                    val response = RetrofitClient.apiService.uploadFile(body)
                    executeResponse(response)
                }
            )
        }

       suspend fun getEnterpriseSetting(companyId: String?): ResultBean<AuthenticationInfo> {
            return safeApiCall(
                call = {
                    val response = RetrofitClient.apiService.getEnterpriseDetail(mutableMapOf("companyId" to (companyId ?: "")))
                    executeResponse(response)
                },
                errorMessage = ""
            )
        }

}
