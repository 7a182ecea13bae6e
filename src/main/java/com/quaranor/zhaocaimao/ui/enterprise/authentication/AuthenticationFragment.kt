/*
 * Collects an enterprise's authentication details (name, industry categories, region, detailed
 * address, invitation code and logo) and pushes every change into an AuthenticationModel shared
 * through the host activity. When the activity intent carries a company id, initData stores it in
 * the model and asks the model to load that record. startObserve then fills the form from
 * mEditLiveData and writes the loaded values back into the model. Choosing a logo first checks
 * storage permissions, then adds a PublishFragment in image mode, and mFirstStepImgLogo is
 * observed to show a local file as the logo. Region choice goes through an ARouter screen started
 * with request code 9 and is read back in onActivityResult when the result code is 10.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ImageUtil
import com.quaranor.zhaocaimao.common.util.UriUtil
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.city.CityDataConvert
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.ui.publish.publish.IndustryCategoryFragment
import com.quaranor.zhaocaimao.ui.publish.publish.IndustryCategoryItemBean
import com.quaranor.zhaocaimao.ui.publish.publish.PublishFragment
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import java.io.IOException
import org.koin.androidx.viewmodel.ext.android.viewModel
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class AuthenticationFragment :
    BaseVMFragment<AuthenticationModel>(), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {


    /**
     * Resolved from the activity rather than the fragment, so other fragments of the same activity
     * that ask Koin the same way get this model instance. Being lazy, it must first be touched
     * only after the fragment is attached, because requireActivity() throws before that.
     */
    val mViewModel: AuthenticationModel by lazy {
        requireActivity().viewModel<AuthenticationModel>().value
    }


    override fun getLayoutResId(): Int {
        return R.layout.authentication_fragment
    }

    override fun initView() {

        //输入公司名
        requireView().findViewById<EditText>(R.id.enterprise_name).textWatcher {
            // Every text change pushes the trimmed value, so "  abc " reaches the model as "abc"
            // while the field itself keeps the spaces.
            onTextChanged { _, _, _, _ ->
                mViewModel.changeEnterpriseName(
                    requireView().findViewById<EditText>(R.id.enterprise_name).text.trim().toString()
                )
            }
        }

        //行业分类
        requireView().findViewById<LinearLayout>(R.id.enterprise_classification_view_group)
            .setOnClickListener {
                // The callback receives the whole current selection, not a single item, so the
                // model's classification is replaced on each pick.
                IndustryCategoryFragment.show(it.context as FragmentActivity, true) { bean ->
                    mViewModel.changeEnterpriseClassification(bean)

                    // Joins titles with "|", adding no separator after the last index, so titles
                    // A, B and C become "A|B|C". An empty selection clears the text and restores
                    // the hint instead.
                    val stringBuilder = StringBuilder()
                    bean.forEachIndexed { index, itemBean ->
                        stringBuilder.append(itemBean.title)
                        if (bean.size - 1 != index) {
                            stringBuilder.append("|")
                        }
                    }

                    if (stringBuilder.toString().isEmpty()) {
                        requireView().findViewById<TextView>(R.id.enterprise_classification).text = ""
                        requireView().findViewById<TextView>(R.id.enterprise_classification)
                            .hint = "行业分类"
                    } else {
                        requireView().findViewById<TextView>(R.id.enterprise_classification).text =
                            stringBuilder.toString()
                    }
                }
            }

        //所在地区
        requireView().findViewById<TextView>(R.id.enterprise_address)?.setOnClickListener {
            // Request code 9 and the PATH_ACTIVITY_KEY extra are what onActivityResult below
            // checks for and reads back.
            ARouter.getInstance().build("/jump/selectCity")
                .withString("PATH_ACTIVITY_KEY", "publish_activity")
                .navigation(activity, 9)
        }

        //所在地区(详细)
        requireView().findViewById<EditText>(R.id.enterprise_details_address)
            .textWatcher {
                onTextChanged { _, _, _, _ ->
                    mViewModel.changeDetailsAddress(
                        requireView().findViewById<EditText>(R.id.enterprise_details_address).text.trim()
                            .toString()
                    )
                }
            }


        //邀请码
        requireView().findViewById<EditText>(R.id.enterprise_invitation_code).textWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.changeInvitationCode(
                    requireView().findViewById<EditText>(R.id.enterprise_invitation_code).text.trim()
                        .toString()
                )
            }
        }

        //选择图片按钮
        requireView().findViewById<FrameLayout>(R.id.place_holder_more_icon).setOnClickListener {
            // Permission handling decides whether the picker fragment is added now or after the
            // user grants access.
            openPublishFragment()
            // Set after the request starts. Any PublishFragment transaction that results is
            // committed asynchronously, so the flag is already 0 when that fragment is created.
            mViewModel.mImgSourceFlag = 0
        }
    }

    override fun initData() {
        // A missing or blank id leaves the form empty, and nothing is loaded.
        val companyId = activity?.intent?.extras?.getString("path_company_id")
        if (!companyId.isNullOrBlank()) {
            // The submission then carries this id, so it updates that company instead of adding
            // another one.
            mViewModel.authenticationInfo.companyId = companyId
            mViewModel.getEnterpriseInfo(companyId)
        }
    }

    override fun startObserve() {

        mViewModel.mFirstStepImgLogo.observe(this, Observer {

            requireView().findViewById<FrameLayout>(R.id.place_holder_more_icon).visibility = View.GONE
            requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon).visibility = View.VISIBLE

            ImageUtil.setResizeStaticAnimImageURI(
                UriUtil.parseUri("file:///$it"),
                90,
                65,
                requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon)
            )
        })

        // Each field is filled only when the loaded value is non-blank, so empty values leave the
        // hints visible. Each value is also written to the model, which matters for the region
        // TextView because it has no text watcher.
        mViewModel.mEditLiveData.observe(this, Observer {

            it?.let {

                if (!it.entWholeName.isNullOrBlank()) {
                    requireView().findViewById<EditText>(R.id.enterprise_name)
                        .setText(SpannableStringBuilder(it.entWholeName))
                    mViewModel.changeEnterpriseName(it.entWholeName!!)
                }

                if (!it.categoryIdList.isNullOrEmpty()) {
                    // Category entries are matched against the cate.json asset by either id or
                    // title. An entry matching several beans adds each of them, and entries with
                    // no match are dropped, so the list can differ from categoryIdList in length.
                    val data = getInnerData(requireContext(), "cate.json")
                    val list: MutableList<IndustryCategoryItemBean> = mutableListOf<IndustryCategoryItemBean>()
                    it.categoryIdList?.forEach { str ->
                        data.forEach { bean ->
                            if (str == bean.id || str == bean.title) {
                                list.add(bean)
                            }
                        }
                    }

                    mViewModel.changeEnterpriseClassification(list)

                    val stringBuilder = StringBuilder()
                    list.forEachIndexed { index, itemBean ->
                        stringBuilder.append(itemBean.title)
                        if (list.size - 1 != index) {
                            stringBuilder.append("|")
                        }
                    }

                    // Unlike the picker callback, an empty result here only sets the hint and
                    // leaves any existing text in place.
                    if (stringBuilder.toString().isEmpty()) {
                        requireView().findViewById<TextView>(R.id.enterprise_classification)
                            .hint = "行业分类"
                    } else {
                        requireView().findViewById<TextView>(R.id.enterprise_classification).text =
                            stringBuilder.toString()
                    }
                }

                if (!it.address.isNullOrBlank()) {
                    requireView().findViewById<TextView>(R.id.enterprise_address).text = it.address
                    mViewModel.changeEnterpriseAddress(it.address!!)
                }

                if (!it.addressDetail.isNullOrBlank()) {
                    requireView().findViewById<EditText>(R.id.enterprise_details_address)
                        .setText(SpannableStringBuilder(it.addressDetail))
                    mViewModel.changeDetailsAddress(it.addressDetail!!)
                }

                // A remote URL is parsed as is, with no file prefix. Copying it into
                // authenticationInfo.logoUrl lets a resubmission keep the existing logo without a
                // new pick.
                if (!it.logoUrl.isNullOrBlank()) {
                    requireView().findViewById<FrameLayout>(R.id.place_holder_more_icon).visibility = View.GONE
                    requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon).visibility = View.VISIBLE
                    ImageUtil.setResizeStaticAnimImageURI(
                        UriUtil.parseUri(it.logoUrl),
                        90,
                        65,
                        requireView().findViewById<SimpleDraweeView>(R.id.authentication_select_icon)
                    )

                    mViewModel.authenticationInfo.logoUrl = it.logoUrl
                }

                if (!it.inviteCode.isNullOrBlank()) {
                    requireView().findViewById<EditText>(R.id.enterprise_invitation_code)
                        .setText(SpannableStringBuilder(it.inviteCode))
                    mViewModel.changeInvitationCode(it.inviteCode!!)
                }

            }
        })
    }


    /**
     * The tag lookup stops a second PublishFragment from being stacked when the button is tapped
     * again. The "image" argument opens it in image mode.
     */
    private fun addPublishFragment() {
        activity?.let {
            it.supportFragmentManager?.let { manager ->
                if (manager.findFragmentByTag("PublishFragment") != null) return
                manager.beginTransaction()?.let { transaction ->
                    transaction.add(R.id.publish_fragment_container, PublishFragment().apply {
                        arguments = Bundle().apply {
                            this.putString("PublishFragmentOption_key", "image")
                        }
                    }, "PublishFragment")?.commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Reached through EasyPermissions after onRequestPermissionsResult forwards the system result,
     * so a grant opens the picker without a second tap.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        ToastUtils.toast("用户授权成功")
        addPublishFragment()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        ToastUtils.toast("用户授权失败")
        // Once a permission is permanently denied, the system prompt no longer appears, so the
        // user is sent toward the app settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setThemeResId(R.style.AppSettingsDialog)
                .setTitle("需要相册权限")
                .setRationale("没有相册权限，此应用程序可能无法正常工作。请打开“应用程序设置”界面修改应用程序权限。")
                .build().show()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示选择了继续申请权限")
    }

    override fun onRationaleDenied(requestCode: Int) {
        ToastUtils.toast("用户看到我们的提示依然选择了残忍拒绝")
    }

    /**
     * Both storage permissions must be held. Otherwise a request with code 0 is made, and its
     * outcome arrives in the callbacks above.
     */
    private fun requiresPermission() {
        val permissions: Array<String> = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
        if (activity?.let { EasyPermissions.hasPermissions(it, *permissions) } == true) {
            ToastUtils.toast("已经授权")
            addPublishFragment()
        } else {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, 0, *permissions)
                    .setRationale("应用需要访问相册权限哦")
                    .setTheme(R.style.PermissionsTheme)
                    .build()
            )
        }
    }

    private fun openPublishFragment() {
        requiresPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, none of the EasyPermissions callbacks in this class would ever
        // run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 9 matches the city navigation above, and 10 is the result code this screen accepts
        // from it. A missing bean sets empty text, so the model then receives "".
        if (requestCode == 9 && resultCode == 10) {
            val bean = data?.extras?.get("PATH_ACTIVITY_KEY") as? CityDataItemBean
            requireView().findViewById<TextView>(R.id.enterprise_address).text = bean?.name
            mViewModel.changeEnterpriseAddress(
                requireView().findViewById<TextView>(R.id.enterprise_address).text.trim().toString()
            )
        }
    }

    /**
     * Parses the asset as a JSON array of IndustryCategoryItemBean, using the text read by
     * getAssetsData.
     */
    private fun getInnerData(context: Context, path: String): MutableList<IndustryCategoryItemBean> {
        return Gson().fromJson(
            getAssetsData(context, path),
            object : TypeToken<ArrayList<IndustryCategoryItemBean?>?>() {}.type
        )
    }


    /**
     * Sizes the buffer from available() and fills it with a single read call, then decodes the
     * bytes with the platform default charset. On IOException the error is logged and "" is
     * returned.
     */
    private fun getAssetsData(context: Context, path: String): String {
        var result = ""
        try {
            val `is` = context.assets.open(path)
            val length: Int = `is`.available()
            val buffer = ByteArray(length)
            `is`.read(buffer)
            `is`.close()
            result = String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(CityDataConvert.javaClass.name, e.message!!)
        }
        return result
    }


}
