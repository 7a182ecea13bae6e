/*
 * Runs the settings screen, where the user views and edits their id, phone, sex, birthday and
 * portrait, and reaches password change, feedback, logout and account removal. initData fills the
 * fields from values stored through SPUtils and asks the view model for enterprise info. The
 * observers in startObserve then overwrite those fields as live data arrives. Sex and birthday
 * choices are written straight back to SPUtils. Tapping the portrait checks storage permissions
 * through EasyPermissions, and a PublishFragment in image mode is added once access is held.
 */
package com.quaranor.zhaocaimao.ui.settings

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.SimpleLoadStatus
import com.quaranor.zhaocaimao.common.util.ImageUtil
import com.quaranor.zhaocaimao.common.util.ParamUtils
import com.quaranor.zhaocaimao.common.util.UriUtil
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.showToastK
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.login.phone.PhoneLoginViewModel
import com.quaranor.zhaocaimao.ui.publish.publish.PublishFragment
import com.quaranor.zhaocaimao.ui.web.WebViewManager
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.LoadingDialog
import com.quaranor.zhaocaimao.view.NormalDialog
import com.quaranor.zhaocaimao.view.ReplacePhoneDialog
import com.quaranor.zhaocaimao.view.wheel.WheelDatePicker
import org.koin.androidx.viewmodel.ext.android.viewModel
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * ARouter opens this screen by the path "/jump/setting".
 */
@Route(path = "/jump/setting")
class SettingsActivity :
        BaseVMActivity<SettingsViewModel>(),
        EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {
    /**
     * The Koin viewModel delegate resolves this view model on first use and keeps it scoped to
     * this activity. Every observer in startObserve reads it.
     */
    val mViewModel by viewModel<PhoneLoginViewModel>()
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutResId() = R.layout.activity_settings

    override fun initView() {
        initTitleBar("设置")
        findViewById<SimpleDraweeView>(R.id.settings_head_portrait).setOnClickListener {
            openPublishFragment()
        }

        findViewById<TextView>(R.id.settings_icon_id).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.settings_data_item3).setOnClickListener {
            // Each tap on the item registers the two sex handlers again. setOnClickListener
            // replaces the earlier listener, so one tap on a choice still writes the value only
            // once.
            findViewById<LinearLayout>(R.id.settings_sex_view_group).isVisible = true
            findViewById<SimpleDraweeView>(R.id.settings_sex_man).setOnClickListener {
                findViewById<TextView>(R.id.settings_sex).text = "男"
                SPUtils.put("SP_KEY_SEX","男")
                findViewById<LinearLayout>(R.id.settings_sex_view_group).isVisible = false
            }
            findViewById<SimpleDraweeView>(R.id.settings_sex_woman).setOnClickListener {
                findViewById<TextView>(R.id.settings_sex).text = "女"
                SPUtils.put("SP_KEY_SEX","女")
                findViewById<LinearLayout>(R.id.settings_sex_view_group).isVisible = false
            }
        }

        findViewById<TextView>(R.id.settings_birth).setOnClickListener {
            // A new picker is built on every tap, so no selection carries over from an earlier
            // opening.
            val mWheelDatePicker = WheelDatePicker(this)
            mWheelDatePicker.setOnDateSelectedListener(object : WheelDatePicker.OnDateSelectedListener {
                override fun onDateSelected(dateTime: Date?) {
                    // Keep only the date part of the date-time text; the picker hands null when
                    // confirmed before its wheels are filled
                    dateTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(it) }?.also {
                        // The text before the first space (the date) is shown and stored under
                        // SP_KEY_BIRTHDAY, whatever the device locale.
                        val mDate = it.split(" ").firstOrNull()
                        findViewById<TextView>(R.id.settings_birth).text = mDate
                        SPUtils.put("SP_KEY_BIRTHDAY", mDate)
                    }
                }
            })
            mWheelDatePicker.show()
        }

        findViewById<TextView>(R.id.settings_phone).setOnClickListener {
        }
        findViewById<TextView>(R.id.settings_modify_phone).setOnClickListener {

            val mBuilder = ReplacePhoneDialog.Builder(this)
            mBuilder
                .setCancelable(false)
                .setTitle("更换已绑定的手机号")
                .setMessage("已绑定手机号为：${findViewById<TextView>(R.id.settings_phone).text}")
                .setNegativeButton("取消", { _, _ ->

                }
                )
                .setPositiveButton(
                    "更换",
                    { _, _ ->
                        mViewModel.replacePhone(mBuilder.mEditText?.text.toString())
                    }
                )
                .create()
                .show()

        }
        findViewById<TextView>(R.id.settings_modify_password).setOnClickListener {
            // This opens the phone-login route with PATH_ACTIVITY_KEY set to 6, so that screen is
            // reused for the password change.
            ARouter.getInstance().build("/jump/loginphone")
                .withInt("PATH_ACTIVITY_KEY", 6)
                .navigation()
        }


        findViewById<TextView>(R.id.settings_feedback).setOnClickListener {
            goToFeedback()
        }

        findViewById<TextView>(R.id.settings_log_out).setOnClickListener {
            // The screen closes once the request is answered (mSimpleLoadStatus COMPLETE, below):
            // finish() now would clear the view model and cancel the request.
            mViewModel.loginOut()
        }
        findViewById<TextView>(R.id.settings_log_off).setOnClickListener {
            // Unlike logout, this tap finishes the screen only if the view model later reports
            // COMPLETE through mSimpleLoadStatus.
            mViewModel.destroyLoginInfo()
        }
    }

    override fun initData() {
        // The request uses the stored company id, or the empty default when none was saved.
        mViewModel.getEnterpriseInfo(SPUtils.get("personal_company_id", ""))
        // The stored id, phone, sex and birthday are shown until the enterprise answer arrives.
        findViewById<TextView>(R.id.settings_icon_id).text = SPUtils.get("SP_KEY_USERID", "")
        findViewById<TextView>(R.id.settings_phone).text = SPUtils.get("SP_KEY_PHONE", "")
        findViewById<TextView>(R.id.settings_sex).text = SPUtils.get("SP_KEY_SEX", "")
        findViewById<TextView>(R.id.settings_birth).text = SPUtils.get("SP_KEY_BIRTHDAY", "")
    }


    private fun goToFeedback() {
        ARouter.getInstance().build("/jump/feedback").navigation()
    }

    /**
     * The positive button clears the login state through logout() before dismissing. The negative
     * button only dismisses.
     */
    private fun showLogoutDialog() {
        NormalDialog.Builder(this)
            .setTitle(R.string.logout)
            .setMessage(R.string.logout_tip)
            .setPositiveButton(R.string.exit) { dialog, _ ->
                logout()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * This clears the login service state, the WebView cookies and ParamUtils' parameters, in that
     * order. It does not close the screen.
     */
    private fun logout() {
        AppService.loginService.loginOut()
        WebViewManager.removeCookie()
        ParamUtils.clearParams()

    }

    override fun startObserve() {
        mViewModel.apply {
            mSimpleLoadStatus.observe(this@SettingsActivity) {
                // All other statuses are ignored, so the screen stays open until COMPLETE arrives.
                if (it == SimpleLoadStatus.COMPLETE) finish()
            }
            mNewPhone.observe(this@SettingsActivity) {
                // A replaced number overwrites the phone field but is not saved to SP_KEY_PHONE
                // here.
                findViewById<TextView>(R.id.settings_phone).text = it
            }
            mMsg.observe(this@SettingsActivity) {
                showToastK(it)
            }
            mFirstStepImgLogo.observe(this@SettingsActivity) {
                findViewById<SimpleDraweeView>(R.id.settings_head_portrait).visibility = View.VISIBLE
                ImageUtil.setResizeStaticAnimImageURI(
                    UriUtil.parseUri("file:///$it"),
                    90,
                    65,
                    findViewById<SimpleDraweeView>(R.id.settings_head_portrait)
                )
            }
            mSettingLiveData.observe(this@SettingsActivity) {
                // Only non-blank values replace what initData showed. With logoUrl "" and
                // contractNum "138…", the portrait is left alone and only the phone field changes.
                if (it?.logoUrl.isNullOrBlank().not()) {
                    findViewById<SimpleDraweeView>(R.id.settings_head_portrait).setViewData(it?.logoUrl)
                }
                if (it?.contractNum.isNullOrBlank().not()) {
                    findViewById<TextView>(R.id.settings_phone).setViewData(it?.contractNum)
                }
            }
        }
    }

    private fun addPublishFragment() {
        // This guard stops repeated portrait taps or repeated grants from stacking a second
        // fragment in the container.
        if (supportFragmentManager.findFragmentByTag("PublishFragment") != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.publish_fragment_container, PublishFragment().apply {
                val bundle = Bundle()
                bundle.putString("PublishFragmentOption_key", "image")
                arguments = bundle
            }, "PublishFragment").commitAllowingStateLoss()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Some permissions have been granted
        ToastUtils.toast("用户授权成功");
        // The fragment is added only after a grant, here or directly in requiresPermission, and
        // only when no PublishFragment is already present.
        addPublishFragment()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A plain denial only shows this toast, and a later portrait tap asks again.
        ToastUtils.toast("用户授权失败");
        // A permanent denial cannot be reversed by asking again. The only route left is the system
        // settings page this dialog opens.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setThemeResId(R.style.AppSettingsDialog)
                .setTitle("需要相册权限")
                .setRationale("没有相册权限，此应用程序可能无法正常工作。请打开“应用程序设置”界面修改应用程序权限。")
                .build()
                .show()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示选择了继续申请权限");
    }

    override fun onRationaleDenied(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示依然选择了残忍拒绝");
    }

    private fun requiresPermission() {
        // Both storage permissions must be held. Holding only one counts as not granted and
        // triggers the request.
        val perms : Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Already have permission, do the thing
            addPublishFragment()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, 0, *perms)
                    .setRationale("应用需要访问相册权限哦")
                    .setTheme(R.style.PermissionsTheme)
                    .build())
        }
    }
    private fun openPublishFragment() {
        requiresPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Without forwarding to EasyPermissions, none of the permission or rationale callbacks
        // above would be called for this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    private fun checkForUpdates() {
    }

    private fun clearCache() {
    }
}
