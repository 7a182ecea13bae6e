/*
 * Runs a two-step password reset screen backed by PhoneLoginViewModel. The input listeners in
 * initView push every edit into the view model, and the LiveData observers in startObserve push
 * state back into the views: button enablement, the code countdown and toasts. One bottom button
 * carries both steps. While the phone-and-code group is visible it switches to the second group,
 * where the two password fields are compared on every keystroke. A completed reset closes the host
 * activity.
 */
package com.quaranor.zhaocaimao.ui.login.phone

import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.NetWorkUtils
import com.quaranor.zhaocaimao.common.util.getStringK
import com.quaranor.zhaocaimao.common.util.showToastK
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PasswordFragment : BaseVMFragment<PhoneLoginViewModel>() {

    /**
     * Resolved through Koin on first access; every listener and observer below goes through this
     * same instance.
     */
    val mViewModel: PhoneLoginViewModel by lazy {
        getViewModel()
    }

    override fun getLayoutResId(): Int = R.layout.activity_retrieve_password_fragment

    override fun initView() {
        // This screen has no agreement box, so the agreement does not gate the phone-and-code step.
        mViewModel.agreeFlag = true
        // Each keystroke sends the trimmed phone number to the view model. The buttons it affects
        // are enabled only through the observers in startObserve, never directly here.
        requireView().findViewById<EditText>(R.id.retrieve_password_et_phone).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changePhone(requireView().findViewById<EditText>(R.id.retrieve_password_et_phone).text.trim().toString())
            }
        }
        requireView().findViewById<EditText>(R.id.retrieve_password_code).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeValidCode(requireView().findViewById<EditText>(R.id.retrieve_password_code).text.trim().toString())
            }
        }
        // Starts disabled; only the mEnableGetValidCode observer can turn it back on.
        requireView().findViewById<TextView>(R.id.retrieve_password_get_code).isEnabled = false
        requireView().findViewById<TextView>(R.id.retrieve_password_get_code)
            .setOnClickListener {
                // With no network the click does nothing and shows no message.
                if (NetWorkUtils.isNetworkAvailable(requireContext())) {
                    mViewModel.submitValidCode()
                }
            }

        //第一次 密码
        requireView().findViewById<EditText>(R.id.reset_password_et_code).inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Masked by default; the visibility toggle below swaps this transformation method.
        requireView().findViewById<EditText>(R.id.reset_password_et_code).transformationMethod =
            PasswordTransformationMethod.getInstance()
        requireView().findViewById<EditText>(R.id.reset_password_et_code).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeFirstPassword(requireView().findViewById<EditText>(R.id.reset_password_et_code).text.trim().toString())
                // The match check runs after each field's update. Editing the first password after
                // the second is filled therefore still refreshes the comparison.
                mViewModel.equalPassword()
            }
        }
        // The toggle state lives in the view's selected flag. Selected means plain text with the
        // "able" icon; unselected means masked with the "unable" icon.
        requireView().findViewById<ImageView>(R.id.reset_password_btn_change_password_visibility)
            .setOnClickListener { v ->
                //开启图片选中
                v.isSelected = !v.isSelected
                if (v.isSelected) {
                    //可见
                    (v as ImageView).setImageResource(R.mipmap.login_activity_password_able)
                    // Changing the transformation method can move the cursor, so setSelection
                    // below puts it back at the end. A null text falls back to position 0.
                    requireView().findViewById<EditText>(R.id.reset_password_et_code).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    //不可见
                    (v as ImageView).setImageResource(R.mipmap.login_activity_password_unable)
                    requireView().findViewById<EditText>(R.id.reset_password_et_code).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                //设置光标位置
                requireView().findViewById<EditText>(R.id.reset_password_et_code)
                    .setSelection(
                        requireView().findViewById<EditText>(R.id.reset_password_et_code).text?.length
                            ?: 0
                    )
            }

        //第二次 密码
        requireView().findViewById<EditText>(R.id.reset_password_et_code2).inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<EditText>(R.id.reset_password_et_code2).transformationMethod =
            PasswordTransformationMethod.getInstance()
        requireView().findViewById<EditText>(R.id.reset_password_et_code2).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeSecondPassword(requireView().findViewById<EditText>(R.id.reset_password_et_code2).text.trim().toString())
                mViewModel.equalPassword()
            }
        }
        // Same toggle for the confirmation field, with its own selected flag, so each field is
        // shown or hidden on its own.
        requireView().findViewById<ImageView>(R.id.reset_password_btn_change_password_visibility2)
            .setOnClickListener { v ->
                //开启图片选中
                v.isSelected = !v.isSelected
                if (v.isSelected) {
                    //可见
                    (v as ImageView).setImageResource(R.mipmap.login_activity_password_able)
                    requireView().findViewById<EditText>(R.id.reset_password_et_code2).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    //不可见
                    (v as ImageView).setImageResource(R.mipmap.login_activity_password_unable)
                    requireView().findViewById<EditText>(R.id.reset_password_et_code2).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                //设置光标位置
                requireView().findViewById<EditText>(R.id.reset_password_et_code2)
                    .setSelection(
                        requireView().findViewById<EditText>(R.id.reset_password_et_code2).text?.length
                            ?: 0
                    )
            }

        // Disabled until an observer enables it. Both mEnableLogin and mmEnableReset write this
        // one button, so whichever emits last decides its state.
        requireView().findViewById<Button>(R.id.retrieve_password_btn_login).isEnabled = false
        requireView().findViewById<Button>(R.id.retrieve_password_btn_login)
            .setOnClickListener { v ->
                if (v !is TextView) return@setOnClickListener
                // The button's label is the step state. Any other label means step one, so the
                // click switches to the reset group. "完成" sends the reset (retrieval/password);
                // its success shows the toast and closes the activity.
                if (v.text == "完成") {
                    // Nothing is handled here; the outcome arrives through the mResetDone and mMsg
                    // observers.
                    mViewModel.retrievalPassword()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.retrieve_password_view_group).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.reset_password_view_group).visibility =
                        View.VISIBLE
                    v.text = "完成"
                    // After the switch the button stays disabled, so "完成" cannot be sent until
                    // mmEnableReset emits true.
                    v.isEnabled = false
                }
            }

    }

    /**
     * Nothing is loaded up front; all state comes from input events and the view model.
     */
    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.mEnableGetValidCode.observe(this){
            requireView().findViewById<TextView>(R.id.retrieve_password_get_code).isEnabled = it
        }
        mViewModel.mEnableLogin.observe(this){
            requireView().findViewById<Button>(R.id.retrieve_password_btn_login).isEnabled = it
        }
        mViewModel.mmEnableReset.observe(this){
            requireView().findViewById<Button>(R.id.retrieve_password_btn_login).isEnabled = it
        }
        // Shows the countdown on the get-code label. With mCount at 30 it shows left_time_get_code
        // formatted with 30; at 0 or below the label goes back to get_valid_code. Whether the
        // label is clickable is set separately by mEnableGetValidCode.
        mViewModel.mCount.observe(this){
            requireView().findViewById<TextView>(R.id.retrieve_password_get_code).text =
                if (it > 0) getStringK(R.string.left_time_get_code, it.toInt())
                else getStringK(R.string.get_valid_code)
        }
        // Only true values show the "sent" toast; false is ignored.
        mViewModel.mHasSumit.observe(this){
            if (it)showToastK("已发送")
        }
        mViewModel.mMsg.observe(this){
            showToastK(it)
        }
        // Any emission, whatever its value, shows the success toast and finishes the activity. If
        // the fragment is no longer attached, activity is null and finish is skipped.
        mViewModel.mResetDone.observe(this){
            showToastK("重置密码成功，请重新登录")
            activity?.finish()
        }
    }

}
