/*
 * Backs the phone login, password and account screens: setters record the typed phone, code and
 * passwords, and each change republishes through LiveData whether the code button and the login
 * button are enabled. submitValidCode asks for a code and starts a 60-second countdown that blocks
 * resending until it finishes or the request fails. Login, account closing and recovery fill the
 * shared loginInfoBean from the stored fields, mark mSimpleLoadStatus as LOADING, and run the
 * repository call on the IO dispatcher. They then send the outcome to AppService.loginService or
 * mMsg and mark loading COMPLETE. Image upload, enterprise settings and phone changes use the same
 * repository.
 */
package com.quaranor.zhaocaimao.ui.login.phone

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.SimpleLoadStatus
import com.quaranor.zhaocaimao.extension.checkResult
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationInfo
import com.quaranor.zhaocaimao.ui.login.LoginInfoBean
import com.quaranor.zhaocaimao.ui.login.LoginRepository
import com.quaranor.zhaocaimao.ui.login.LoginResultBean
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhoneLoginViewModel : BaseViewModel() {

    /**
     * Picks the field that carries mValidCode: 3 puts it in validateCode, and 5 puts it in
     * password in place of mFirstPassword. Other values leave the first password as the password.
     * destroyLoginInfo and recoveryLoginInfo also send it as loginType.
     */
    var codeType: Int? = null
    /**
     * Set by changeAgreementFlagStatus; login is enabled only when this is true, the phone is
     * valid and a code has been typed.
     */
    var agreeFlag: Boolean = false

    private var mPhone: String? = null

    /**
     * True from submitValidCode until the timer finishes or the send fails; while true,
     * submitValidCode does nothing and changePhone leaves mEnableGetValidCode untouched.
     */
    private var mIsCountDowning = false /*标记当前倒计时状态*/
    private var mValidCode: String? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var mFirstPassword: String? = null
    private var mSecondPassword: String? = null
    private var mOriginPassword: String? = null
    /**
     * One request body reused by login, destroyLoginInfo and recoveryLoginInfo; a field one call
     * sets stays until a later call overwrites it.
     */
    val loginInfoBean = LoginInfoBean()

    private val mLoginRepository by lazy {
        LoginRepository()
    }

    companion object

    /**
     * 是否可以获取验证码
     */
    val mEnableGetValidCode = MutableLiveData<Boolean>()
    /**
     * 是否可以登录
     */
    val mEnableLogin = MutableLiveData<Boolean>()
    /**
     * Seconds left in the code countdown; 0 when it ends or the send fails.
     */
    val mCount = MutableLiveData<Long>()
    val mSimpleLoadStatus = MutableLiveData<SimpleLoadStatus>().apply {
        value = SimpleLoadStatus.DEFAULT
    }
    /**
     * Set true once a code request has been started; nothing here sets it back.
     */
    val mHasSumit = MutableLiveData<Boolean>()
    val mAgreementFlag = MutableLiveData<Boolean>()
    fun changeFirstPassword(password: String) {
        mFirstPassword = password
    }

    fun changeSecondPassword(password: String) {
        mSecondPassword = password
    }

    fun changeOriginPassword(password: String) {
        mOriginPassword = password
    }

    fun changeAgreementFlagStatus(status: Boolean) {
        agreeFlag = status
        mEnableLogin.value = (isEnterValidCode(mValidCode) && isValidPhone(mPhone) && agreeFlag)
    }

    val mmEnableReset = MutableLiveData<Boolean>()
    /**
     * Enables reset only when both new passwords are non-blank and equal: "abc" and "abc" gives
     * true, while "abc" and "" gives false.
     */
    fun equalPassword() {
        if (mFirstPassword.isNullOrBlank() || mSecondPassword.isNullOrBlank()) {
            mmEnableReset.value = false
        } else {
            mmEnableReset.value = TextUtils.equals(mFirstPassword, mSecondPassword)
        }
    }

    /**
     * Also requires the original password to be filled in, but only the two new passwords are
     * compared.
     */
    fun equalPasswordWithModifyPage() {
        if (mOriginPassword.isNullOrBlank() || mFirstPassword.isNullOrBlank() || mSecondPassword.isNullOrBlank()) {
            mmEnableReset.value = false
        } else {
            mmEnableReset.value = TextUtils.equals(mFirstPassword, mSecondPassword)
        }
    }

    fun changePhone(phone: String) {
        mPhone = phone
        val validPhone = isValidPhone(phone)
        // During the countdown the button stays disabled even for a valid phone; onFinish checks
        // the phone again.
        if (!mIsCountDowning) {
            mEnableGetValidCode.value = (validPhone)
        }
        mEnableLogin.value = (isEnterValidCode(mValidCode) && validPhone&& agreeFlag)
    }

    fun changeValidCode(validCode: String) {
        mValidCode = validCode
        mEnableLogin.value = isEnterValidCode(validCode) && isValidPhone(mPhone) && agreeFlag
    }

    fun submitValidCode() {
        // This guard keeps at most one timer and one pending code request at a time.
        if (!mIsCountDowning) {
            viewModelScope.launch {
                sendValidCodeRequest()
            }

            // These are set right after the launch, so they are in place before the request
            // answers; a failed send resets them in sendValidCodeRequest.
            mIsCountDowning = true
            mHasSumit.value = true
            // 60000 ms in all, ticking every 1000 ms; onTick receives the milliseconds left, so
            // 59000 shows as 59.
            mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onFinish() {
                    mCount.value = 0
                    mIsCountDowning = false
                    mEnableGetValidCode.value = (isValidPhone(mPhone))
                }

                override fun onTick(time: Long) {
                    mCount.value = time / 1000
                }
            }

            mCountDownTimer!!.start()
        }
    }

    fun login() {
        // Taps are ignored while a request is pending.
        if (mSimpleLoadStatus.value == SimpleLoadStatus.LOADING) {
            return
        }
        // loginType is fixed to "2" here, while destroyLoginInfo and recoveryLoginInfo take it
        // from codeType.
        loginInfoBean.loginType = "2"
        loginInfoBean.phone = mPhone
        loginInfoBean.password = mFirstPassword
        if (codeType == 3) {
            loginInfoBean.validateCode = mValidCode
        } else if (codeType == 5) {
            loginInfoBean.password = mValidCode
        }
        // The phone is saved before the login result is known.
        SPUtils.put("SP_KEY_PHONE", loginInfoBean.phone);
        mSimpleLoadStatus.value = SimpleLoadStatus.LOADING
        viewModelScope.launch {
            loginRequest()
        }
    }

    /**
     * A string such as "1" followed by ten digits passes; trailing spaces are trimmed before the
     * length is counted.
     */
    private fun isValidPhone(phone: String?): Boolean {
        return phone != null
                && phone.startsWith("1")
                && phone.trim().length == 11
    }

    private fun isEnterValidCode(code: String?): Boolean {
        return !TextUtils.isEmpty(code)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer so it no longer writes to LiveData once the view model is gone.
        mCountDownTimer?.cancel()
    }

    fun loginOut() {
        // Marked LOADING, then COMPLETE once the request is answered, so a screen can close after it.
        mSimpleLoadStatus.value = SimpleLoadStatus.LOADING
        viewModelScope.launch {
            loginOutRequest()
            mSimpleLoadStatus.value = SimpleLoadStatus.COMPLETE
        }
    }

    fun destroyLoginInfo() {
        if (mSimpleLoadStatus.value == SimpleLoadStatus.LOADING) {
            return
        }
        loginInfoBean.loginType = codeType?.toString()
        loginInfoBean.phone = mPhone
        loginInfoBean.password = mFirstPassword
        if (codeType == 3) {
            loginInfoBean.validateCode = mValidCode
        } else if (codeType == 5) {
            loginInfoBean.password = mValidCode
        }
        mSimpleLoadStatus.value = SimpleLoadStatus.LOADING
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                mLoginRepository.destroyLoginInfo(loginInfoBean)
            }
            checkResult(result, {
                // The account is closed: the session ends.
                AppService.loginService.loginOut()
            }, { msg ->
                mMsg.value = msg
                // A failure is reported as the same all-null result that loginRequest uses.
                AppService.loginService.loginResult(LoginResultBean(null, null, null, null, null,null))
            })
            // Set after either branch, so observers see COMPLETE whatever the result.
            mSimpleLoadStatus.value = SimpleLoadStatus.COMPLETE
        }
    }

    fun recoveryLoginInfo() {
        // Unlike login and destroyLoginInfo, this has no LOADING guard.
        loginInfoBean.loginType = codeType.toString()
        loginInfoBean.phone = mPhone
        loginInfoBean.password = mFirstPassword

        if (codeType == 3) {
            loginInfoBean.validateCode = mValidCode
        } else if (codeType == 5) {
            loginInfoBean.password = mValidCode
        }
        mSimpleLoadStatus.value = SimpleLoadStatus.LOADING
        viewModelScope.launch {
            recoveryLoginRequest()
        }
    }

    /**
     * Sends mOriginPassword as oldPwd and mSecondPassword as newPwd; see updatePasswordRequest.
     */
    fun updatePassword() {
        viewModelScope.launch {
            updatePasswordRequest()
        }
    }

    var mFirstStepImgLogo = MutableLiveData<String>()
    fun changeImage(imageInfoBean: ImageInfoBean?) {
        imageInfoBean?.let {
            // A blank path is ignored; the preview is shown and the upload starts only when a path
            // exists.
            if (!it.path.isNullOrBlank()) {
                mFirstStepImgLogo.value = it.path
                uploadFile(it.path)
            }
            return
        }
    }
    /**
     * The last uploaded image URL; empty until an upload returns a non-blank URL.
     */
    var postIconUrl: String = ""
    fun uploadFile(path: String) {
        viewModelScope.launch {
            uploadFileRequest(path)
        }
    }
    private fun updateInfo(map: Map<String, String>) {
        viewModelScope.launch {
            updateInfoRequest(map)
        }
    }
    var mSettingLiveData = MutableLiveData<AuthenticationInfo>()
    fun getEnterpriseInfo(companyId: String?) {
        viewModelScope.launch {
            getEnterpriseInfoRequest(companyId)
        }
    }

    /**
     * Resets the password (retrieval/password) with the phone, the code and the new password.
     */
    val mResetDone = MutableLiveData<Boolean>()
    /**
     * Missing values are sent as empty strings, and the new password is taken from the second
     * entry.
     */
    fun retrievalPassword() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                mLoginRepository.retrievalPassword(
                    mapOf("phone" to (mPhone ?: ""), "validateCode" to (mValidCode ?: ""), "newPwd" to (mSecondPassword ?: ""))
                )
            }
            checkResult(result, { mResetDone.value = true }, { mMsg.value = it })
        }
    }

    /**
     * Binds the account to another phone (exchange/phone); on success it is saved as SP_KEY_PHONE.
     */
    val mNewPhone = MutableLiveData<String>()
    fun replacePhone(phone: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Builds a fresh bean holding only the new phone and leaves the shared
                // loginInfoBean as it is.
                mLoginRepository.changePhone(LoginInfoBean().apply { this.phone = phone })
            }
            checkResult(result, {
                SPUtils.put("SP_KEY_PHONE", phone)
                mNewPhone.value = phone
            }, { mMsg.value = it })
        }
    }

    private suspend fun sendValidCodeRequest() {
        val result = withContext(Dispatchers.IO) {
            // Requires changePhone to have been called first, because mPhone is forced non-null
            // here.
            mLoginRepository.getValidCode(mPhone!!)
        }
        // On failure the countdown is undone, so the user can ask for a code again at once.
        checkResult(result, {}, { msg ->
            mMsg.value = msg
            mCountDownTimer?.cancel()
            mCount.value = 0
            mIsCountDowning = false
            mEnableGetValidCode.value = (isValidPhone(mPhone))
        })
    }

    /** 请求登录, 如果请求出错的话, 显示错误信息并通知登录服务登录失败 */
    private suspend fun loginRequest() {

        // The repository call runs on IO; checkResult then runs back in the launching coroutine.
        val result =
            withContext(Dispatchers.IO) { mLoginRepository.postLoginInfo(loginInfoBean) }

        checkResult(result, {
            AppService.loginService.loginResult(it)
        }, {
            mMsg.value = it
            AppService.loginService.loginResult(LoginResultBean(null, null, null, null, null, null))
        })

        mSimpleLoadStatus.value = SimpleLoadStatus.COMPLETE
    }

    private suspend fun loginOutRequest() {

        val result = withContext(Dispatchers.IO) {
            mLoginRepository.loginOut(loginInfoBean)
        }

        // Only a Success ends the session; either way the user sees a toast.
        if (result is ResultBean.Success) {
            AppService.loginService.loginOut()
            ToastUtils.toast("退出登录成功")
        } else {
            ToastUtils.toast("退出登录失败")
        }

    }

    /**
     * 还原登录前保存的登录信息，处理结果后将加载状态置为完成
     */
    private suspend fun recoveryLoginRequest() {

        // Loading is marked complete afterwards whether recovery succeeded or not.
        checkResult(withContext(Dispatchers.IO) {
            mLoginRepository.recoveryLoginInfo(loginInfoBean)
        }, {
            /** 将登录结果交给登录服务 */
            // Passes the result through unchanged, as in loginRequest's success branch.
            AppService.loginService.loginResult(it)
        }) {
            /** 显示错误信息并告诉登录服务登录失败 */
            mMsg.value = it
            // Sends the same all-null result that loginRequest uses for a failed login.
            AppService.loginService.loginResult(LoginResultBean(null, null, null, null, null, null))
        }
        mSimpleLoadStatus.value = SimpleLoadStatus.COMPLETE

    }

    /**
     * 修改密码，成功后退出登录
     */
    private suspend fun updatePasswordRequest() {
        // The map is built inside the IO block, with empty strings for passwords that were never
        // set.
        val resultBean = withContext(Dispatchers.IO) {
            val map = mutableMapOf<String, String>()
            map["oldPwd"] = mOriginPassword ?: ""
            map["newPwd"] = mSecondPassword ?: ""
            mLoginRepository.updatePassword(map)
        }

        // On success the session ends through loginOut.
        if (resultBean is ResultBean.Success<*>) {
            AppService.loginService.loginOut()
            ToastUtils.toast("修改密码成功")
        } else {
            ToastUtils.toast("修改密码失败")
        }
    }

    private suspend fun uploadFileRequest(path: String) {
        val result = withContext(Dispatchers.IO) {
            // A non-blank URL from a successful upload is stored and passed on as logoUrl through
            // updateInfo, which launches its own coroutine. Any other upload result shows nothing
            // here.
            val resultBean = mLoginRepository.uploadFile(path)
            if (resultBean is ResultBean.Success) {
                if (!resultBean.data.isNullOrBlank()) {
                    postIconUrl = resultBean.data
                    val map = mutableMapOf<String, String>()
                    map["logoUrl"] = resultBean.data
                    updateInfo(map)
                }
            }
        }
    }

    /**
     * 提交企业设置，并提示结果
     */
    private suspend fun updateInfoRequest(map: Map<String, String>) {
        val resultBean = withContext(Dispatchers.IO) {
            mLoginRepository.updateEnterpriseSetting(map)
        }

        if (resultBean is ResultBean.Success<*>) {
            ToastUtils.toast("上传图片成功")
        } else {
            ToastUtils.toast("上传头像失败，请稍后再试")
        }
    }

    private suspend fun getEnterpriseInfoRequest(companyId: String?) {
        val bean = withContext(Dispatchers.IO) {
            mLoginRepository.getEnterpriseSetting(companyId)
        }
        // On failure null is posted, so observers get an update either way.
        if (bean is ResultBean.Success) {
            mSettingLiveData.value = bean.data
        } else {
            mSettingLiveData.value = null
        }
    }
}
