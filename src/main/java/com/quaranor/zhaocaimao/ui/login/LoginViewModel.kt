package com.quaranor.zhaocaimao.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.extension.checkResult
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.UserLoginInfo
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * WeChat and QQ sign-in: turns the answer of the WeChat or QQ app (delivered by the login service's
 * respLiveData) into a sign-in request and hands its result to the login service.
 */
class LoginViewModel : BaseViewModel() {

    private val mLoginRepository by lazy {
        LoginRepository()
    }

    val uiState = MutableLiveData<LoginUiModel>()

    /**
     * @param code the authorisation code of WeChat's SendAuth answer
     */
    fun loginWechat(code: String) {
        viewModelScope.launch {
            uiState.value = LoginUiModel(true)
            val result = withContext(Dispatchers.IO) { mLoginRepository.loginWechat(code) }
            uiState.value = LoginUiModel(false)
            onLoginResult(result)
        }
    }

    /**
     * @param code the QQ listener's answer as text: a JSON object with openid and access_token
     */
    fun loginQQ(code: String) {
        val answer = try {
            JSONObject(code)
        } catch (e: Exception) {
            JSONObject()
        }
        val accessToken = answer.optString("access_token")
        val openId = answer.optString("openid")
        viewModelScope.launch {
            uiState.value = LoginUiModel(true)
            val result = withContext(Dispatchers.IO) { mLoginRepository.loginQQ(accessToken, openId) }
            uiState.value = LoginUiModel(false)
            onLoginResult(result)
        }
    }

    /**
     * Success stores the session through loginresult; a failure reaches it as an empty answer,
     * which it reports as a failed login.
     */
    private fun onLoginResult(result: ResultBean<UserLoginInfo>) {
        checkResult(result, {
            AppService.loginService.loginresult(it)
        }, {
            mMsg.value = it
            AppService.loginService.loginresult(UserLoginInfo())
        })
    }

    class LoginUiModel(val showProgress: Boolean)
}
