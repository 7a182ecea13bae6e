/*
 * Drives the phone sign-in screen in one of three modes picked by an integer from the launching
 * intent: code login (3), password login (5) or password change (6). initView reconfigures the
 * shared input views for that mode and forwards every edit, tap and checkbox change to
 * PhoneLoginViewModel. startObserve binds the view model's LiveData back to button states, the
 * countdown label, toasts and a loading dialog. It also watches the login service and closes the
 * screen with Constant.RES_CODE_PHONE once login succeeds.
 */
package com.quaranor.zhaocaimao.ui.login.phone

import android.graphics.Rect
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quaranor.zhaocaimao.Constant
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.SimpleLoadStatus
import com.quaranor.zhaocaimao.common.util.NetWorkUtils
import com.quaranor.zhaocaimao.common.util.getStringK
import com.quaranor.zhaocaimao.common.util.showToastK
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.login.ProtocolViewHelper
import com.quaranor.zhaocaimao.view.LoadingDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Callers must put PATH_ACTIVITY_KEY in the extras, or the screen closes as soon as it opens.
 */
@Route(path = "/jump/loginphone")
class PhoneLoginActivity : BaseVMActivity<PhoneLoginViewModel>() {

    /**
     * Koin resolves this lazily on first use; it holds the input state that the observers in
     * startObserve render.
     */
    private val mViewModel: PhoneLoginViewModel by viewModel()
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Runs on each LOADING status and builds a fresh dialog, keeping the newest reference so
     * dismissLoadingDialog can close it.
     */
    private fun showLoadingDialog() {
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog?.show(R.string.login_validating)
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    private fun dismissLoadingDialog() {
        mLoadingDialog?.dismiss()
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_phone_login
    }


    override fun initView() {

        initTitleBar("登录")


        // Bundle.getInt returns 0 for a missing key, so pathId is null only when the intent or its
        // extras are null; a 0 matches none of the branches below.
        val pathId = intent?.extras?.getInt("PATH_ACTIVITY_KEY")
        // The mode is stored in the view model before the null check.
        mViewModel.codeType = pathId
        pathId ?: run {
            finish()
            return
        }

        // One layout serves every mode: et_code takes either the SMS code or the password, and
        // tv_get_code is shown only for code login.
        when (pathId) {
            3 -> {
                //验证码登录
                findViewById<TextView>(R.id.tv_get_code).visibility = View.VISIBLE
                findViewById<TextView>(R.id.code_tip_text).text = "验证码"
                findViewById<TextView>(R.id.wei_xin_login_text).text = "微信登录"
                findViewById<EditText>(R.id.et_code).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<ImageView>(R.id.btn_change_password_visibility).visibility = View.GONE
            }
            5 -> {
                //密码登录
                findViewById<TextView>(R.id.tv_get_code).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_change_password_visibility).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.wei_xin_login_text).text = "验证码登录"
                findViewById<TextView>(R.id.code_tip_text).text = "密码"
                findViewById<EditText>(R.id.et_code).hint = "请输入正确手机密码"
                findViewById<EditText>(R.id.et_code).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.et_code).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                // The selected state is the toggle: when selected, the password shows as plain
                // text and the "able" icon is used.
                findViewById<ImageView>(R.id.btn_change_password_visibility).setOnClickListener {
                    it.isSelected = !it.isSelected
                    if (it.isSelected) {
                        (it as ImageView).setImageResource(R.mipmap.login_activity_password_able)
                        findViewById<EditText>(R.id.et_code).transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        (it as ImageView).setImageResource(R.mipmap.login_activity_password_unable)
                        findViewById<EditText>(R.id.et_code).transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    // Moves the caret to the end after swapping the transformation, so eight typed
                    // characters give selection 8, and a null text gives 0.
                    findViewById<EditText>(R.id.et_code).setSelection(findViewById<EditText>(R.id.et_code).text?.length ?: 0)
                }
            }
            6 -> {
                initTitleBar("修改密码")
                // The fragment is added only when the container is empty, so it is not stacked
                // twice when the activity is recreated with its fragments restored.
                if (supportFragmentManager.findFragmentById(R.id.retrieve_password) == null) {
                    supportFragmentManager?.beginTransaction()
                        ?.add(R.id.retrieve_password, ModifyPasswordFragment())
                        ?.commitAllowingStateLoss()
                }
            }
        }




        // Each keystroke sends the trimmed text, and the view model decides from it whether the
        // buttons are enabled.
        findViewById<EditText>(R.id.et_phone).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changePhone(findViewById<EditText>(R.id.et_phone).text.trim().toString())
            }
        }
        findViewById<EditText>(R.id.et_code).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeValidCode(findViewById<EditText>(R.id.et_code).text.trim().toString())
            }
        }
        // Stays disabled until mEnableGetValidCode emits true.
        findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        // Without a network the tap is silently ignored and no code request is made.
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            //有网络时才发送验证码
            if (NetWorkUtils.isNetworkAvailable(this)) {
                mViewModel.submitValidCode()
            }
        }
        // Enabled only through the mEnableLogin observer.
        findViewById<Button>(R.id.btn_login).isEnabled = false
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            mViewModel.login()

        }
        //协议区域
        ProtocolViewHelper.showView(findViewById(R.id.tv_user_protocol))
        //监听输入法事件
        addSoftKeyboardAdjustListener(
            findViewById(R.id.layout_login_root),
            findViewById(R.id.layout_login_info)
        )
        // Adds PasswordFragment into the same container used by mode 6, with no check for an
        // existing fragment.
        findViewById<TextView>(R.id.forget_password_text).setOnClickListener {
            supportFragmentManager?.beginTransaction()
                ?.add(R.id.retrieve_password, PasswordFragment())
                ?.commitAllowingStateLoss()
        }
        // The checkbox starts from the view model's stored flag, so the agreement choice survives
        // as long as the view model does.
        findViewById<CheckBox>(R.id.login_agree_check_box).isChecked = mViewModel.agreeFlag
        findViewById<CheckBox>(R.id.login_agree_check_box).setOnCheckedChangeListener { _, isChecked ->
            mViewModel.changeAgreementFlagStatus(isChecked)
        }
    }

    private fun addSoftKeyboardAdjustListener(root: View, bottomView: View) {
        root.viewTreeObserver?.addOnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            // This reduces to bottomView.bottom minus the visible frame bottom. For example, 1500
            // − 1200 gives 300, so the content scrolls by 360; with the keyboard hidden the value
            // is negative and the scroll resets to 0.
            val keyboardHeight = window.decorView.height - rect.bottom - (window.decorView.height - bottomView.bottom)
            //软键盘遮挡底部视图时，上移内容并额外留出60 px
            if (keyboardHeight > 0) {
                root.scrollTo(0, keyboardHeight + 60)
            } else {
                root.scrollTo(0, 0)
            }
        }
    }

    override fun initData() {}
    override fun startObserve() {
        //登录结果观察
        AppService.loginService?.loginFinishLiveData?.observe(this, Observer {
            // isLogin is nullable, so null counts as a failure and shows the failure toast.
            if (it.isLogin == true) {
                // Tells the caller that the phone login completed.
                setResult(Constant.RES_CODE_PHONE)
                finish()
            } else {
                showToastK(getString(R.string.login_fail))
            }
        })
        mViewModel.mEnableGetValidCode.observe(this, Observer {
            findViewById<TextView>(R.id.tv_get_code).isEnabled = it
        })
        mViewModel.mEnableLogin.observe(this, Observer {
            findViewById<Button>(R.id.btn_login).isEnabled = it
        })
        // While the countdown is above zero, the label shows the seconds left; at zero it shows
        // the request-code text again.
        mViewModel.mCount.observe(this, Observer {
            findViewById<TextView>(R.id.tv_get_code).text = if (it > 0) {
                getStringK(R.string.left_time_get_code, it.toInt())
            } else {
                getStringK(R.string.get_valid_code)
            }
        })
        // Only a true value shows the "sent" toast.
        mViewModel.mHasSumit.observe(this, Observer {
            if (it) {
                showToastK("已发送")
            }

        })
        // Only LOADING and COMPLETE change the dialog; every other status is ignored.
        mViewModel.mSimpleLoadStatus.observe(this, Observer {
            it?.let { status ->
                when (status) {
                    SimpleLoadStatus.LOADING -> {
                        showLoadingDialog()
                    }
                    SimpleLoadStatus.COMPLETE -> {
                        dismissLoadingDialog()
                    }
                    else -> {
                    }
                }
            }


        })
        // Null messages are skipped, and any other message is shown as a toast.
        mViewModel.mMsg.observe(this, Observer {
            it?.let { msg ->
                showToastK(msg)
            }
        })
    }
}
