/*
 * Login screen reached through the /jump/login route, offering two phone flows and two third-party
 * logins. The third-party buttons call loginService.startLogin with type 1 or 2. The service
 * returns a code on respLiveData, which is sent to the view model by that same type, and the final
 * result arrives on loginFinishLiveData. The phone flows open /jump/loginphone for a result and
 * are settled in onActivityResult. On success, onGoPage forwards to the route named in this
 * activity's own extras, and the result of that route is passed back to this screen's caller.
 */
package com.quaranor.zhaocaimao.ui.login

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.Constant
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.Preference
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.common.util.showToastK
import com.quaranor.zhaocaimao.ext.changeVisible
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.service.login.LoginBean
import com.quaranor.zhaocaimao.service.tencent.ITencentService
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.view.LoadingDialog
import com.tencent.tauth.Tencent
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/login")
class LoginActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Null until the first show. Each showLoadingDialog call creates a new dialog, and
     * dismissLoadingDialog closes the latest one.
     */
    private var mLoadingDialog: LoadingDialog? = null

    private val mViewModel: LoginViewModel by viewModel()
    private var mUserPPu: String by Preference("user_ppu", "")
    private var mUserId: Long by Preference("user_id", 0L)

    private fun showLoadingDialog() {
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog?.show(R.string.login_validating)
    }

    private fun dismissLoadingDialog() {
        mLoadingDialog?.dismiss()
    }

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun initView() {

        initTitleBar("登录")

        // The bean carries the third-party code in resultData and the login type in code. A
        // missing code becomes "" and a missing type becomes -1, and onSuccessLogin ignores -1.
        AppService.loginService?.respLiveData?.observe(this, object : Observer<LoginBean> {
            override fun onChanged(bean: LoginBean?) {
                if (bean?.isLogin == true) {
                    onSuccessLogin(bean.resultData ?: "", bean.code ?: -1)
                } else {
                    showToastK(getString(R.string.login_fail))
                }
            }
        })

        //手机号登录
        findViewById<LinearLayout>(R.id.layout_phone_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goPhoneLoginPage()
                val args = LinkedHashMap<String, String>()
                args["type"] = "phone"
                // Analytics event tagged with the phone type; the password flow sends none.
                UmLog.onEvent("login_page_click", args)
            }
        })

        //手机号密码登录
        findViewById<LinearLayout>(R.id.layout_password_phone_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goPasswordPhoneLoginPage()
            }
        })

        //微信登录、QQ登录: the answer comes back through respLiveData above
        findViewById<View>(R.id.layout_wechat_login).setOnClickListener {
            // Type 1 leads to the loginWechat branch of onSuccessLogin, and type 2 to the loginQQ
            // branch.
            AppService.loginService?.startLogin(1, this)
        }
        findViewById<View>(R.id.layout_qq_login).setOnClickListener {
            AppService.loginService?.startLogin(2, this)
        }

        //用户协议
        findViewById<TextView>(R.id.tv_user_protocol).changeVisible(false)
        findViewById<CheckBox>(R.id.login_agree_check_box).changeVisible(false)
        UmLog.onEvent("login_page_show")
    }
    /**
     * 跳转手机登陆方式
     */
    private fun goPhoneLoginPage() {
        // The value 3 is both the route's PATH_ACTIVITY_KEY and REQ_CODE_PHONE, the request code
        // that onActivityResult matches.
        ARouter.getInstance()
            .build("/jump/loginphone")
            .withInt("PATH_ACTIVITY_KEY", 3)
            .navigation(this, Constant.REQ_CODE_PHONE)
    }

    private fun goPasswordPhoneLoginPage() {
        // REQ_CODE_PASSWORD: any result from this flow closes the login screen.
        ARouter.getInstance()
            .build("/jump/loginphone")
            .withInt("PATH_ACTIVITY_KEY", 5)
            .navigation(this, Constant.REQ_CODE_PASSWORD)
    }

    /**
     * A plain field, so it resets if the activity is recreated.
     */
    private var mPageOpened = false

    private fun onGoPage() {
        // A phone login reaches here twice (the login-finished observer and the result code 3), and
        // the route opens once.
        if (mPageOpened) return
        mPageOpened = true
        // The whole incoming bundle is forwarded to the target. With no extras, or no
        // PATH_ACTIVITY_KEY, the screen just finishes. For example, extras naming "/jump/order"
        // open that route, and its result comes back under REQ_CODE_LOGIN_TO_OTHER.
        val bundle = intent?.extras
        bundle?.let {
            val pathActivity = it.getString("PATH_ACTIVITY_KEY")
            pathActivity?.let {
                ARouter.getInstance().build(pathActivity).with(bundle).withString("PATH_ACTIVITY_KEY", pathActivity).navigation(this, Constant.REQ_CODE_LOGIN_TO_OTHER)
            } ?: finish()
        } ?: finish()
    }

    private fun onSuccessLogin(code: String, reqCode: Int) {
        // Any other type, including the -1 fallback, does nothing.
        when (reqCode) {
            1 ->
                mViewModel.loginWechat(code)
            2 ->
                mViewModel.loginQQ(code)
        }

    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Constant.REQ_CODE_PHONE -> {
                // Only RES_CODE_PHONE from the phone login page counts as success.
                if (resultCode == Constant.RES_CODE_PHONE)
                    onGoPage()
            }
            Constant.REQ_CODE_LOGIN_TO_OTHER -> {
                // Hands the next page's result and data to whoever opened login, then closes.
                setResult(resultCode, data)
                finish()
            }
            Constant.REQ_CODE_PASSWORD -> {
                finish()
            }
            else -> {
                // Any other request code goes to the Tencent SDK together with the qqLoginListener
                // fetched through ARouter, so the SDK can deliver its result to that listener.
                Tencent.onActivityResultData(requestCode, resultCode, data, ARouter.getInstance().navigation(ITencentService::class.java).qqLoginListener)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun startObserve() {
        AppService.loginService?.loginFinishLiveData?.observe(this, object : Observer<LoginBean> {
            override fun onChanged(bean: LoginBean) {
                if (bean.isLogin == true) {
                    showToastK(getString(R.string.login_success))
                    onGoPage()
                } else {
                    showToastK(getString(R.string.login_fail))
                }
            }
        })
        // Only showProgress is read here. True opens a new loading dialog and false dismisses the
        // current one.
        mViewModel.uiState.observe(this, object : Observer<LoginViewModel.LoginUiModel> {
            override fun onChanged(data: LoginViewModel.LoginUiModel) {
                if (data.showProgress) {
                    showLoadingDialog()
                } else {
                    dismissLoadingDialog()
                }
            }

        })
    }

}
