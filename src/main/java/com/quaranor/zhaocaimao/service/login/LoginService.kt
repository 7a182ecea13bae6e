/*
 * Starts WeChat or QQ authorisation, forwards each SDK answer on respLiveData, stores the server's
 * login result in Preference-backed fields and clears them on logout. After each change to stored
 * credentials it calls syncCookieAndHeader so request parameters and WebView cookies follow, and
 * it posts the outcome on loginFinishLiveData or logoutFinishLiveData. The WeChat and QQ SDK
 * objects are lateinit, so init, which ARouter calls for an IProvider, must run before startLogin
 * or the installed checks. mCode remembers which login startLogin began and is copied into every
 * SDK answer.
 */
package com.quaranor.zhaocaimao.service.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.common.util.NonStickyLiveData
import com.quaranor.zhaocaimao.common.util.ParamUtils
import com.quaranor.zhaocaimao.common.util.Preference
import com.quaranor.zhaocaimao.model.UserLoginInfo
import com.quaranor.zhaocaimao.service.tencent.ITencentService
import com.quaranor.zhaocaimao.ui.login.LoginResultBean
import com.quaranor.zhaocaimao.ui.web.WebViewManager
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

@Route(path = "/service/login")
class LoginService: ILoginService {

    private lateinit var iwxapi: IWXAPI

    private lateinit var tencent: Tencent

    private var mQQLoginListener: IUiListener? = null

    private var mCode:Int? = null

    /**
     * Assigning any of these writes through the Preference delegate under the given key, with ""
     * as the default.
     */
    private var mUserPPu:String by Preference("user_ppu","")
    private var mToken:String by Preference("token","")
    private var mUser_Id:String by Preference("userId","")
    private var mCompanyId:String by Preference("companyId","")

    private val mLogoutFinishLiveData = NonStickyLiveData<LoginBean>()

    private val mLoginFinishLiveData = NonStickyLiveData<LoginBean>()

    private val mRespLiveData = NonStickyLiveData<LoginBean>()


    /**
     * postValue lets the WeChat callback come from any thread, and a failed answer still posts a
     * bean with isLogin false; for ERR_OK, resultData holds the auth code to exchange with the
     * server.
     */
    override fun handWxResp(resp: BaseResp) {
        val isLogin = resp.errCode == BaseResp.ErrCode.ERR_OK
        val bean = LoginBean()
        bean.resultData = (resp as SendAuth.Resp).code
        bean.code=mCode
        bean.isLogin = isLogin
        mRespLiveData.postValue(bean)
    }

    /**
     * Any non-null object counts as success; because this sets value directly, it must be called
     * on the main thread.
     */
    override fun handQQResp(obj: Any?) {
            mRespLiveData.value= LoginBean().apply {
                resultData=obj?.toString()
                code=mCode
                isLogin=obj!=null
        }
    }

    /**
     * Credentials are cleared before the logout event is set, so observers reading isLogin already
     * see false.
     */
    override fun loginOut() {
        mUserPPu = ""
        mToken = ""
        mCompanyId = ""
        mUser_Id = ""
        mLogoutFinishLiveData.value = LoginBean()
        syncCookieAndHeader()
        SPUtils.put("SP_KEY_PHONE","")
        SPUtils.put("SP_KEY_USERID","")
        SPUtils.put("SP_KEY_COMPANY_ID","")
    }

    override val loginFinishLiveData: LiveData<LoginBean>
        get() = mLoginFinishLiveData

    override val logoutFinishLiveData: LiveData<LoginBean>
        get() = mLogoutFinishLiveData

    /**
     * An empty or null ppu is a failure and stores nothing; on success a null token, userId or
     * companyId is stored as "".
     */
    override fun loginresult(loginBean: UserLoginInfo) {
        if (TextUtils.isEmpty(loginBean.ppu)) {
            mLoginFinishLiveData.value = LoginBean().apply {
                isLogin = false
            }
        } else {
            mUserPPu = loginBean.ppu ?: ""
            mToken = loginBean.token ?: ""
            mUser_Id = loginBean.userId ?: ""
            mCompanyId = loginBean.companyId ?: ""
            syncCookieAndHeader()
            mLoginFinishLiveData.value = LoginBean().apply {
                isLogin = true
            }
        }
    }

    private fun syncCookieAndHeader() {
        ParamUtils.setParams()
        WebViewManager.syncCookie()
    }

    /**
     * Only userId decides this; both loginresult and loginResult store it.
     */
    override val isLogin: Boolean
        get() = mUser_Id.isNotBlank()

    /**
     * Codes other than 1 and 2 only record mCode and start no login.
     */
    override fun startLogin(code: Int, activity: Activity) {
        mCode=code
        // 1: WeChat login, 2: QQ login
        when(code){
            1->handleWechatLogin()
            2->handleQQLogin(activity)
        }
    }

    /**
     * Creates the WeChat API and registers the app with it, then creates the QQ SDK instance.
     */
    override fun init(context: Context?) {
        iwxapi =
            WXAPIFactory.createWXAPI(
                context,
                "YOUR_WX_APP_ID",
                true
            )
        iwxapi.registerApp("YOUR_WX_APP_ID")
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context)

    }

    /**
     * Without WeChat installed the failure is posted at once; otherwise the answer arrives later
     * through handWxResp.
     */
    private fun handleWechatLogin() {
        val isInstall = iwxapi.isWXAppInstalled
        if (!isInstall) {
            mLoginFinishLiveData.value = LoginBean().apply {
                isLogin = false
            }
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "xsb_wechat_login"
        iwxapi.sendReq(req)
    }

    override fun isWXAppInstalled(): Boolean {
        return iwxapi.isWXAppInstalled
    }

    override fun isTencentAppInstalled(context: Context): Boolean {
        return tencent.isQQInstalled(context)
    }

    override val respLiveData: LiveData<LoginBean>
        get() = mRespLiveData

    /**
     * Both token and userId must be non-blank, and ppu is left untouched here; a null companyId
     * passes the check and is stored as "null" by toString.
     */
    override fun loginResult(bean: LoginResultBean) {
        if (bean.token.isNullOrBlank() || bean.userId.isNullOrBlank()) {
            mLoginFinishLiveData.value = LoginBean().apply { isLogin = false }
            return
        }

        mToken = bean.token.toString()
        mCompanyId = bean.companyId.toString()
        mUser_Id = bean.userId.toString()
        syncCookieAndHeader()
        mLoginFinishLiveData.value = LoginBean().apply { isLogin = true }
        // The same result is also kept in SPUtils under separate keys, which loginOut clears.
        SPUtils.put("SP_KEY_LOGIN_RESULT",true)
        SPUtils.put("SP_KEY_USERID",mUser_Id)
        SPUtils.put("SP_KEY_COMPANY_ID",mCompanyId)
    }

    /**
     * The QQ answer goes to the listener held by ITencentService; with a valid session, no login
     * starts and only a log line is written, so nothing is posted.
     */
    private fun handleQQLogin(activity: Activity) {
        mQQLoginListener = (ARouter.getInstance().navigation(ITencentService::class.java)).qqLoginListener
        if (!tencent.isSessionValid) {
            tencent.login(activity, "get_user_info", mQQLoginListener)
        }else{
            Log.e(TAG,"已登录QQ")
        }
    }
}
