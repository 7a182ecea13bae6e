/*
 * Provides a change-password screen with three masked fields for the old, new and repeated new
 * password, each paired with an eye icon that toggles plain-text display. Every keystroke pushes
 * the field's trimmed text into the shared PhoneLoginViewModel and asks it to re-check the
 * passwords. The submit button starts disabled and is only re-enabled by values emitted from
 * mmEnableReset, observed in startObserve. Tapping it hands off to updatePassword on the view
 * model.
 */
package com.quaranor.zhaocaimao.ui.login.phone

import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import kotlinx.android.synthetic.main.activity_modify_password_fragment.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Suppress("UNREACHABLE_CODE")
class ModifyPasswordFragment : BaseVMFragment<PhoneLoginViewModel>() {
    /**
     * Resolved lazily through Koin on first use and then cached, so every listener and the
     * observer talk to the same view model instance.
     */
    val mViewModel by lazy { getViewModel<PhoneLoginViewModel>() }

    override fun getLayoutResId() = R.layout.activity_modify_password_fragment
    override fun initData() {

    }

    /**
     * Each of the three fields is wired the same way: start masked, report text changes, then let
     * its icon flip between masked and visible.
     */
    override fun initView() {
        // 原密码
        reset_password_origin_et.inputType= InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Starting masked matches the icon's unselected state, so the first tap reveals the text.
        reset_password_origin_et.transformationMethod= PasswordTransformationMethod.getInstance()
        reset_password_origin_et.textWatcher {
            // Runs on every edit, including deletions. Trimming means " abc " is stored as "abc",
            // so surrounding spaces never count toward a password.
            onTextChanged { _, _, _, _ ->
                mViewModel.changeOriginPassword(reset_password_origin_et.text.trim().toString())
                // The old-password field calls a different check than the two new-password fields
                // do.
                mViewModel.equalPasswordWithModifyPage()
            }
        }
        origin_password_btn_change_password_visibility.setOnClickListener {
            // The selected flag doubles as the visibility state: selected means the password is
            // shown as plain text.
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                (it as ImageView).setImageResource(R.mipmap.login_activity_password_able)
                reset_password_origin_et.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                (it as ImageView).setImageResource(R.mipmap.login_activity_password_unable)
                reset_password_origin_et.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // 切换后将EditText光标置于末尾
            reset_password_origin_et.setSelection(reset_password_origin_et.text?.length ?: 0)
        }
        // 新密码
        reset_password_et_code.inputType= InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        reset_password_et_code.transformationMethod= PasswordTransformationMethod.getInstance()
        reset_password_et_code.textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeFirstPassword(reset_password_et_code.text.trim().toString())
                // Both new-password fields call the same check after any edit, so editing either
                // one re-evaluates the pair.
                mViewModel.equalPassword()
            }
        }
        reset_password_btn_change_password_visibility.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                (it as ImageView).setImageResource(R.mipmap.login_activity_password_able)
                reset_password_et_code.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                (it as ImageView).setImageResource(R.mipmap.login_activity_password_unable)
                reset_password_et_code.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // 切换后将EditText光标置于末尾
            reset_password_et_code.setSelection(reset_password_et_code.text?.length ?: 0)
        }
        // 确认新密码
        reset_password_et_code2.inputType= InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        reset_password_et_code2.transformationMethod= PasswordTransformationMethod.getInstance()
        reset_password_et_code2.textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeSecondPassword(reset_password_et_code2.text.trim().toString())
                mViewModel.equalPassword()
            }
        }
        reset_password_btn_change_password_visibility2.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                (it as ImageView).setImageResource(R.mipmap.login_activity_password_able)
                reset_password_et_code2.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                (it as ImageView).setImageResource(R.mipmap.login_activity_password_unable)
                reset_password_et_code2.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // 切换后将EditText光标置于末尾
            reset_password_et_code2.setSelection(reset_password_et_code2.text?.length ?: 0)
        }
        // 恢复按钮设置
        retrieve_password_btn_login.isEnabled = false
        // The only effect here is the update request. The button's enabled state is driven solely
        // by the observer below.
        retrieve_password_btn_login.setOnClickListener {
            mViewModel.updatePassword()
        }
    }

    override fun startObserve() {
        // Bound to the fragment's lifecycle, so updates stop when it is destroyed. Each emitted
        // boolean directly enables or disables submit.
        mViewModel.mmEnableReset.observe(this, Observer {
            retrieve_password_btn_login.isEnabled = it
        })
    }
}
