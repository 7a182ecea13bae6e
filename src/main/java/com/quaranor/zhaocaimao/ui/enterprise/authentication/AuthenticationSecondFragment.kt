/*
 * Drives the second step of an authentication form, where the user picks personal or enterprise
 * mode, types company and contact details and attaches photos. Every edit goes into an
 * AuthenticationModel scoped to the host activity, so the state outlives this fragment's views.
 * Tapping an image slot records which slot was tapped in the model, asks for storage permission
 * through EasyPermissions, and only then adds a PublishFragment that picks the image. Chosen file
 * paths come back as LiveData from the model and are drawn into the slots. Pre-filled data from
 * mEditLiveData restores the mode, the images and the text fields.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

import android.Manifest
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ImageUtil
import com.quaranor.zhaocaimao.common.util.UriUtil
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.login.ProtocolViewHelper
import com.quaranor.zhaocaimao.ui.publish.publish.PublishFragment
import com.quaranor.zhaocaimao.update.utils.ToastUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class AuthenticationSecondFragment : BaseVMFragment<AuthenticationModel>(), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {

    /**
     * Looked up from requireActivity() rather than this fragment, so the instance is the one the
     * activity holds and is shared with anything else in that activity that uses the same lookup.
     */
    private val mViewModel: AuthenticationModel by lazy {
        requireActivity().viewModel(AuthenticationModel::class).value
    }


    /**
     * Builds all listeners on the inflated view, then forces personal mode as the starting state
     * before any edit data arrives.
     */
    override fun initView() {

        with(requireView()){
            findViewById<LinearLayout>(R.id.checkbox_personal_view_group)
                .setOnClickListener {
                    // Reacts only when this mode is not already selected, so tapping the active
                    // option does not rebuild the layout.
                    if (!findViewById<CheckBox>(R.id.checkbox_personal).isChecked) {
                        setPersonalView()
                    }
                }


            findViewById<LinearLayout>(R.id.checkbox_enterprise_view_group)
                .setOnClickListener {
                    if (!findViewById<CheckBox>(R.id.checkbox_enterprise).isChecked) {
                        setEnterpriseView()
                    }
                }

            setPersonalView()


            // Each watcher ignores its CharSequence argument and rereads the field, trimming it,
            // so "  ABC " is stored as "ABC" on every keystroke.
            findViewById<EditText>(R.id.enterprise_name).textWatcher {
                onTextChanged { s: CharSequence, _, _, _ ->
                    mViewModel.changeCompanyName(findViewById<EditText>(R.id.enterprise_name).text.trim().toString())
                }
            }


            findViewById<EditText>(R.id.credit_code).textWatcher {
                onTextChanged { s: CharSequence, _, _, _ ->
                    mViewModel.changeCreditCode(findViewById<EditText>(R.id.credit_code).text.trim().toString())
                }
            }


            findViewById<EditText>(R.id.enterprise_personal_name).textWatcher {
                onTextChanged { s: CharSequence, _, _, _ ->
                    mViewModel.changePersonalName(findViewById<EditText>(R.id.enterprise_personal_name).text.trim().toString())
                }
            }


            findViewById<EditText>(R.id.enterprise_phone).textWatcher {
                onTextChanged { s: CharSequence, _, _, _ ->
                    mViewModel.changeEnterprisePhone(findViewById<EditText>(R.id.enterprise_phone).text.trim().toString())
                }
            }


            // 用户协议
            findViewById<CheckBox>(R.id.tv_user_protocol_checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
                mViewModel.changeProtocolStatus(isChecked)

            }

            // Sets up the protocol text of the authentication screen on this TextView.
            ProtocolViewHelper.showAuthenticationView(findViewById<TextView>(R.id.tv_user_protocol))


            // 选择图片
            findViewById<FrameLayout>(R.id.place_holder_more_icon)
                .setOnClickListener {
                    // The first slot means an ID photo in personal mode and a licence in
                    // enterprise mode, so it stores 1 or 3 depending on mSelectPersonal.
                    if (mViewModel.mSelectPersonal) {
                        mViewModel.mImgSourceFlag = 1
                    } else {
                        mViewModel.mImgSourceFlag = 3
                    }
                    openPublishFragment()
                }


            // The second slot is only visible in personal mode, so it always stores 2.
            findViewById<FrameLayout>(R.id.place_holder_more_icon2)
                .setOnClickListener {
                    mViewModel.mImgSourceFlag = 2
                    openPublishFragment()
                }


        }

    }

    /**
     * No data loading is done here; everything arrives through startObserve.
     */
    override fun initData() {

    }

    override fun onResume() {
        super.onResume()

    }


    /**
     * Passes straight through to the superclass.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }


    /**
     * Layout that holds every view id used by this fragment.
     */
    override fun getLayoutResId(): Int = R.layout.authentication_second_fragment

    /**
     * All observers are bound to the fragment as lifecycle owner, so they stop on destroy; views
     * are found anew in each callback through requireView().
     */
    override fun startObserve() {
        mViewModel.apply {
            mSecondStepImgLogo.observe(this@AuthenticationSecondFragment) {
                requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon).visibility =
                    View.VISIBLE

                ImageUtil.setResizeStaticAnimImageURI(
                    UriUtil.parseUri("file:///" + it),
                    90,
                    65,
                    requireView().findViewById(R.id.authentication_select_icon)
                )
            }

            // Draws into the same first slot as the logo observer, so whichever value arrives last
            // is the one shown.
            mSecondStepImgPerson1.observe(this@AuthenticationSecondFragment) {
                requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon).visibility =
                    View.VISIBLE
                ImageUtil.setResizeStaticAnimImageURI(
                    UriUtil.parseUri("file:///" + it),
                    90,
                    65,
                    requireView().findViewById(R.id.authentication_select_icon)
                )
            }



            // Only observer that targets the second slot.
            mSecondStepImgPerson2.observe(this@AuthenticationSecondFragment) {
                requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon2).visibility =
                    View.VISIBLE
                ImageUtil.setResizeStaticAnimImageURI(
                    UriUtil.parseUri("file:///" + it),
                    90,
                    65,
                    requireView().findViewById(R.id.authentication_select_icon2)
                )
            }

            mEditLiveData.observe(this@AuthenticationSecondFragment) {
                // A null value is skipped, leaving the form as it is.
                it?.let {
                    // Only the exact string "1" selects personal mode; any other value, null
                    // included, falls to the enterprise branch.
                    val type = it.type == "1"

                    if (type) {
                        //个人信息
                        requireView().findViewById<CheckBox>(R.id.checkbox_personal).isChecked =
                            true
                        setPersonalView()
                        // Unlike the picker observers, these values are parsed as given, with no
                        // file prefix, and are also copied into authenticationInfo so they count
                        // as already uploaded.
                        if (!it.idPicFront.isNullOrBlank()) {
                            requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon).visibility =
                                View.VISIBLE
                            ImageUtil.setResizeStaticAnimImageURI(
                                UriUtil.parseUri(it.idPicFront),
                                90,
                                65,
                                requireView().findViewById(R.id.authentication_select_icon)
                            )

                            mViewModel.authenticationInfo.idPicFront = it.idPicFront
                        }

                        // Only personal mode restores a back image; the enterprise branch sets
                        // only the first slot.
                        if (!it.idPicBack.isNullOrBlank()) {
                            requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon2).visibility =
                                View.VISIBLE
                            ImageUtil.setResizeStaticAnimImageURI(
                                UriUtil.parseUri(it.idPicBack),
                                90,
                                65,
                                requireView().findViewById(R.id.authentication_select_icon2)
                            )
                            mViewModel.authenticationInfo.idPicBack = it.idPicBack
                        }


                    } else {
                        //企业信息
                        requireView().findViewById<CheckBox>(R.id.checkbox_enterprise).isChecked =
                            true
                        setEnterpriseView()

                        if (!it.licenseUrl.isNullOrBlank()) {
                            requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon).visibility =
                                View.VISIBLE
                            ImageUtil.setResizeStaticAnimImageURI(
                                UriUtil.parseUri(it.licenseUrl),
                                90,
                                65,
                                requireView().findViewById(R.id.authentication_select_icon)
                            )

                            mViewModel.authenticationInfo.licenseUrl = it.licenseUrl
                        }


                    }

                    // Blank values are skipped, so the field keeps whatever it held. setText fires
                    // the watcher from initView, which stores the trimmed text; the call after it
                    // then stores the value untrimmed, and that is what stays.
                    if (!it.companyName.isNullOrBlank()) {
                        requireView().findViewById<EditText>(R.id.enterprise_name)
                            .setText(SpannableStringBuilder(it.companyName))
                        mViewModel.changeCompanyName(it.companyName!!)
                    }



                    // Filled even in personal mode, where this field is hidden by setPersonalView.
                    if (!it.creditCode.isNullOrBlank()) {
                        requireView().findViewById<EditText>(R.id.credit_code)
                            .setText(SpannableStringBuilder(it.creditCode))
                        mViewModel.changeCreditCode(it.creditCode!!)
                    }

                    // Same pattern for the contact name: fill the field, then push the raw value.
                    if (!it.legalPerson.isNullOrBlank()) {
                        requireView().findViewById<EditText>(R.id.enterprise_personal_name)
                            .setText(SpannableStringBuilder(it.legalPerson))
                        mViewModel.changePersonalName(it.legalPerson!!)
                    }

                    // Same pattern for the contact phone field.
                    if (!it.contractNum.isNullOrBlank()) {
                        requireView().findViewById<EditText>(R.id.enterprise_phone)
                            .setText(SpannableStringBuilder(it.contractNum))
                        mViewModel.changeEnterprisePhone(it.contractNum!!)
                    }


                }
            }

        }
    }


    /**
     * Together with setEnterpriseView this makes the two checkboxes act as a radio pair: each
     * method checks its own box, clears the other and sets mSelectPersonal, which the first image
     * slot reads to choose its flag.
     */
    private fun setPersonalView() {
        mViewModel.mSelectPersonal = true
        requireView().findViewById<CheckBox>(R.id.checkbox_personal).isChecked = true
        requireView().findViewById<CheckBox>(R.id.checkbox_enterprise).isChecked = false


        // Company name and credit code rows are hidden in personal mode, but their values in the
        // model are not cleared.
        requireView().findViewById<LinearLayout>(R.id.enterprise_name_title_view_group).visibility =
            View.GONE


        requireView().findViewById<EditText>(R.id.enterprise_name).visibility = View.GONE


        requireView().findViewById<LinearLayout>(R.id.credit_code_title_view_group).visibility =
            View.GONE


        requireView().findViewById<EditText>(R.id.credit_code).visibility = View.GONE


        // Personal mode shows the ID card title, the second slot and both tips.
        requireView().findViewById<TextView>(R.id.authentication_logo_view_title).text =
            "上传身份证"


        requireView().findViewById<FrameLayout>(R.id.place_holder_more_icon2).visibility =
            View.VISIBLE


        requireView().findViewById<TextView>(R.id.personal_more_icon_tip).visibility =
            View.VISIBLE

        requireView().findViewById<TextView>(R.id.personal_more_icon_tip2).visibility =
            View.VISIBLE

    }


    /**
     * Mirror of setPersonalView: shows the company name and credit code rows, retitles the first
     * slot for a business licence and hides the second slot with its tips.
     */
    private fun setEnterpriseView() {
        mViewModel.mSelectPersonal = false
        requireView().findViewById<CheckBox>(R.id.checkbox_enterprise).isChecked = true
        requireView().findViewById<CheckBox>(R.id.checkbox_personal).isChecked = false

        requireView().findViewById<LinearLayout>(R.id.enterprise_name_title_view_group).visibility =
            View.VISIBLE


        requireView().findViewById<EditText>(R.id.enterprise_name).visibility = View.VISIBLE


        requireView().findViewById<LinearLayout>(R.id.credit_code_title_view_group).visibility =
            View.VISIBLE


        requireView().findViewById<EditText>(R.id.credit_code).visibility = View.VISIBLE


        requireView().findViewById<TextView>(R.id.authentication_logo_view_title).text =
            "上传营业执照"


        // Hiding the second slot means flag 2 cannot be set in this mode.
        requireView().findViewById<FrameLayout>(R.id.place_holder_more_icon2).visibility =
            View.GONE


        requireView().findViewById<TextView>(R.id.personal_more_icon_tip).visibility =
            View.GONE


        requireView().findViewById<TextView>(R.id.personal_more_icon_tip2).visibility =
            View.GONE
    }

    /**
     * Adds the image picker into the activity's publish_fragment_container, not into this
     * fragment's own views.
     */
    private fun addPublishFragment() {
        if (activity?.supportFragmentManager?.findFragmentByTag("PublishFragment") != null) return
        val ft = activity?.supportFragmentManager?.beginTransaction()
        ft?.let {
            val args = Bundle()
            // Tells PublishFragment to work in its image option.
            args.putString("PublishFragmentOption_key", "image")
            val fragment: Fragment = PublishFragment()
            fragment.arguments = args
            // commitAllowingStateLoss avoids the exception when state is already saved, at the
            // cost that the transaction can be lost. A call while one is shown adds nothing.
            // Without an activity nothing happens.
            it.add(R.id.publish_fragment_container, fragment, "PublishFragment").commitAllowingStateLoss()
        }
    }

    /**
     * Called by EasyPermissions once the request is granted, so the picker opens right after the
     * user agrees.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        ToastUtils.toast("用户授权成功")
        addPublishFragment();
    }

    /**
     * If the user chose never to ask again, the system prompt no longer shows, so the only way on
     * is the app settings screen offered here; otherwise only a toast is shown and the next tap
     * asks again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastUtils.toast("用户授权失败")
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setThemeResId(R.style.AppSettingsDialog)
                .setTitle("需要相册权限")
                .setRationale("没有相册权限，此应用程序可能无法正常工作。请打开“应用程序设置”界面修改应用程序权限。")
                .build()
                .show()
        }
    }

    /**
     * Rationale callbacks only show a toast; the result still arrives through onPermissionsGranted
     * or onPermissionsDenied.
     */
    override fun onRationaleAccepted(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示选择了继续申请权限")
    }

    override fun onRationaleDenied(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示依然选择了残忍拒绝")
    }


    /**
     * Asks for both storage read and write. If already held the picker opens at once; otherwise
     * the request runs with code 0 and a rationale, and the result comes back through the
     * callbacks above.
     */
    private fun requiresPermission() {
        val perms = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        // Without an attached activity the let gives null, the comparison is false and the code
        // goes on to request the permissions.
        if (activity?.let { EasyPermissions.hasPermissions(it, *perms) } == true) {
            //有权限做出反应
            ToastUtils.toast("已经授权")
            addPublishFragment()
        } else {
            // 向用户请求存储权限。
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, 0, *perms)
                    .setRationale("应用需要访问相册权限哦")
                    .setTheme(R.style.PermissionsTheme)
                    .build()
            )
        }
    }

    /**
     * Single entry point used by both image slots, so every pick goes through the permission check
     * first.
     */
    private fun openPublishFragment() {
        requiresPermission()
    }


    /**
     * EasyPermissions only learns the result when it is forwarded here; without this call neither
     * onPermissionsGranted nor onPermissionsDenied would run.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


}
