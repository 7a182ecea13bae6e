/*
 * Backs a multi-step authentication form: each change setter writes one field into the shared
 * authenticationInfo and then recomputes mNextStatus. It uses the first-step rule or, depending on
 * mSelectPersonal, the personal or enterprise second-step rule. A picked image goes through
 * changeImage, which shows the local path at once and then uploads it, storing the returned URL in
 * the field chosen by mImgSourceFlag. postEnterpriseInfo sends the assembled authenticationInfo,
 * while getAuthenticationListData and getEnterpriseInfo load results into their own LiveData.
 * Repository calls run on Dispatchers.IO, and LiveData values are set only after the code leaves
 * that context.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.service.variable.refreshAuthenticationList
import com.quaranor.zhaocaimao.service.variable.refreshPersonalData
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean
import com.quaranor.zhaocaimao.ui.publish.publish.IndustryCategoryItemBean
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AuthenticationModel(private val repository: AuthenticationRepository) : BaseViewModel() {
    /**
     * Only the second-step rules read this; the first-step rule ignores it.
     */
    var mAgreementProtocol: Boolean = false
    /**
     * Shared by both steps, so its value is whatever rule ran most recently.
     */
    val mNextStatus: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Must be set before changeImage, since changeImage and uploadFile both read it to route the
     * preview path and the uploaded URL.
     */
    var mImgSourceFlag: Int = 0//0-上传logo，1-上传身份证正面，2-上传身份证反面，3-上传营业执照
    /**
     * Selects the second-step rule; true also makes postEnterpriseInfo send type "1", and false
     * sends "2".
     */
    var mSelectPersonal: Boolean = true
    /**
     * These four hold local file paths for preview; the uploaded URLs go into authenticationInfo
     * instead.
     */
    var mFirstStepImgLogo = MutableLiveData<String>()
    var mSecondStepImgPerson1 = MutableLiveData<String>()
    var mSecondStepImgPerson2 = MutableLiveData<String>()
    var mSecondStepImgLogo = MutableLiveData<String>()
    /**
     * A single mutable request object, filled piecemeal by the setters and upload results, then
     * sent as a whole by postEnterpriseInfo.
     */
    val authenticationInfo = AuthenticationInfo()
    val authenticationResult = MutableLiveData<String>()
    val dataList = mutableListOf<HomeItemBean>()
    val dataListLiveData = MutableLiveData<List<HomeItemBean>?>()
    var mEditLiveData = MutableLiveData<AuthenticationInfo?>()

    fun changeEnterpriseName(enterpriseName: String) {
        authenticationInfo.entWholeName = enterpriseName
        checkUpFirstStepParameter()
    }

    /**
     * The category objects are reduced to their ids; an empty list makes the first-step rule fail.
     */
    fun changeEnterpriseClassification(list: MutableList<IndustryCategoryItemBean>) {
        authenticationInfo.categoryIdList = arrayListOf<String>().apply {
            list.forEach {
                add(it.id)
            }
        }
        checkUpFirstStepParameter()
    }

    fun changeEnterpriseAddress(enterpriseAddress: String) {
        authenticationInfo.address = enterpriseAddress
        checkUpFirstStepParameter()
    }

    fun changeDetailsAddress(enterpriseDetailsAddress: String) {
        authenticationInfo.addressDetail = enterpriseDetailsAddress
        checkUpFirstStepParameter()
    }

    /**
     * The invite code is in no rule; the check runs only to refresh mNextStatus.
     */
    fun changeInvitationCode(enterpriseInvitationCode: String) {
        authenticationInfo.inviteCode = enterpriseInvitationCode
        checkUpFirstStepParameter()
    }

    private fun checkUpFirstStepParameter() {
        // All four must hold: a name, one category, an address and a detail address, each
        // non-blank, give true; a detail address of only spaces gives false.
        mNextStatus.value =
            isValid(authenticationInfo.entWholeName)
                    && authenticationInfo.categoryIdList?.isNotEmpty() == true
                    && isValid(authenticationInfo.address)
                    && isValid(authenticationInfo.addressDetail)
    }

    fun changeCreditCode(creditCode: String) {
        authenticationInfo.creditCode = creditCode
        if (mSelectPersonal)
            checkUpSecondStepParameterPersonal()
        else
            checkUpSecondStepParameterEnterprise()
    }

    fun changePersonalName(personalName: String) {
        authenticationInfo.legalPerson = personalName
        if (mSelectPersonal)
            checkUpSecondStepParameterPersonal()
        else
            checkUpSecondStepParameterEnterprise()
    }

    fun changeEnterprisePhone(enterprisePhone: String) {
        authenticationInfo.contractNum = enterprisePhone
        if (mSelectPersonal)
            checkUpSecondStepParameterPersonal()
        else
            checkUpSecondStepParameterEnterprise()
    }

    fun changeProtocolStatus(agreement: Boolean) {
        mAgreementProtocol = agreement
        if (mSelectPersonal)
            checkUpSecondStepParameterPersonal()
        else
            checkUpSecondStepParameterEnterprise()
    }

    /**
     * Unlike the other second-step setters, this always runs the enterprise rule, even when
     * mSelectPersonal is true.
     */
    fun changeCompanyName(companyName: String) {
        authenticationInfo.companyName = companyName
        checkUpSecondStepParameterEnterprise()
    }

    private fun checkUpSecondStepParameterPersonal() {
        // The ID pictures count only once their upload has stored a URL, not when the local
        // preview appears.
        mNextStatus.value =
            isValid(authenticationInfo.idPicFront)
                    && isValid(authenticationInfo.idPicBack)
                    && isValid(authenticationInfo.legalPerson)
                    && isValidPhone(authenticationInfo.contractNum)
                    && mAgreementProtocol
    }

    private fun checkUpSecondStepParameterEnterprise() {
        mNextStatus.value =
            isValid(authenticationInfo.licenseUrl)
                    && isValid(authenticationInfo.companyName)
                    && isValid(authenticationInfo.creditCode)
                    && isValid(authenticationInfo.legalPerson)
                    && isValidPhone(authenticationInfo.contractNum)
                    && mAgreementProtocol
    }

    private fun isValid(content: String?): Boolean {
        return !content.isNullOrBlank()
    }

    private fun isEnterValidCode(code: String?): Boolean {
        return !TextUtils.isEmpty(code)
    }

    /**
     * Checks the leading 1 before trimming, so " 13800000000" fails, while "13800000000 " trims to
     * 11 characters and passes.
     */
    private fun isValidPhone(phone: String?): Boolean {
        return phone != null && phone.startsWith("1")
                && phone.trim().length == 11
    }

    fun changeImage(imageInfoBean: ImageInfoBean?) {
        // A null bean or blank path does nothing: no preview and no upload.
        if (!imageInfoBean?.path.isNullOrBlank()) {
            when (mImgSourceFlag) {
                0 -> {//上传logo
                    mFirstStepImgLogo.value = imageInfoBean?.path
                }
                1 -> {//上传身份证正面
                    mSecondStepImgPerson1.value = imageInfoBean?.path
                }
                2 -> {//上传身份证反面
                    mSecondStepImgPerson2.value = imageInfoBean?.path
                }
                3 -> {//上传营业执照
                    mSecondStepImgLogo.value = imageInfoBean?.path
                }
            }

            // Non-null here because the guard above passed.
            uploadFile(imageInfoBean?.path!!)
        }
    }

    /**
     * Public, so a caller can upload a path directly; the result is still routed by the current
     * mImgSourceFlag.
     */
    fun uploadFile(path: String) {
        // Captured before launching, so the result lands in the slot chosen at call time even if
        // mImgSourceFlag changes during the upload; flag 1 uploaded, then the flag set to 2, still
        // fills idPicFront.
        val flag = mImgSourceFlag
        viewModelScope.launch {
            // the upload result is handled inside the IO context
            withContext(Dispatchers.IO) {
                val result = repository.uploadFile(path)
                if (result is ResultBean.Success) {
                    // A success with blank data still shows the success toast but stores no URL.
                    if (!result.data.isNullOrBlank()) {
                        when (flag) {
                            0 -> {//上传logo
                                authenticationInfo.logoUrl = result.data
                            }
                            1 -> {//上传身份证正面
                                authenticationInfo.idPicFront = result.data
                            }
                            2 -> {//上传身份证反面
                                authenticationInfo.idPicBack = result.data
                            }
                            3 -> {//上传营业执照
                                authenticationInfo.licenseUrl = result.data
                            }
                        }
                    }
                    ToastUtils.toast("上传图片成功")
                } else {
                    // A failure stores nothing, leaving any earlier URL for that slot in place,
                    // and picks its toast by flag.
                    when (flag) {
                        0 -> {//上传logo
                            ToastUtils.toast("上传公司Logo失败，请稍后再试")
                        }
                        1 -> {//上传身份证正面
                            ToastUtils.toast("上传身份正面失败，请稍后再试")
                        }
                        2 -> {//上传身份证反面
                            ToastUtils.toast("上传身份反面失败，请稍后再试")
                        }
                        3 -> {//上传营业执照
                            ToastUtils.toast("上传营业执照失败，请稍后再试")
                        }
                    }
                }
            }
            // A picture URL of the second step can complete it, so its rule runs again here, back
            // on the main thread.
            if (flag != 0) {
                if (mSelectPersonal)
                    checkUpSecondStepParameterPersonal()
                else
                    checkUpSecondStepParameterEnterprise()
            }
        }
    }

    fun postEnterpriseInfo() {
        // Set just before sending, so it matches the current choice.
        authenticationInfo.type = if (mSelectPersonal) "1" else "2"
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.addEnterpriseDetail(authenticationInfo)
            }
            if (result is ResultBean.Success) {
                // A success with empty data is reported as a failure, yet the refresh flags below
                // are still set.
                if (result.data.isNullOrEmpty()) {
                    ToastUtils.toast("认证失败，请稍后再试")
                } else {
                    authenticationResult.value = result.data
                    ToastUtils.toast("认证成功")
                }
                // Both flags are raised on any successful response, including the empty-data case
                // above.
                AppService.appVariableService.refreshAuthenticationList = true
                AppService.appVariableService.refreshPersonalData = true
            } else {
                ToastUtils.toast("认证失败，请稍后再试")
            }
        }
    }

    private fun dataWrapper(list: List<FeedItemDataBean>) {
        val data = mutableListOf<HomeItemBean>()
        list.forEach {
            data.add(HomeItemBean("", it))
        }
        //在列表最后增加一项"已展示全部"提示
        if (list.isNotEmpty()) {
            // Three feed items yield four entries, the last of type "more" carrying the
            // end-of-list title; an empty list adds no entries and no end marker.
            data.add(HomeItemBean("more", FeedItemDataBean(title = "已展示全部～")))
        }
        dataListLiveData.value = data
    }

    fun getAuthenticationListData() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.getAuthenticationListData()
            }
            if (result is ResultBean.Success) {
                // Empty and failed results both post null, so observers cannot tell them apart,
                // and dataWrapper only ever receives a non-empty list here.
                if (result.data.isNullOrEmpty()) {
                    dataListLiveData.setValue(null)
                } else {
                    dataList.clear()
                    dataWrapper(result.data!!)
                }
            } else {
                dataListLiveData.setValue(null)
            }
        }
    }

    fun getEnterpriseInfo(companyId: String?) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.getEnterpriseSetting(companyId)
            }
            if (result is ResultBean.Success) {
                // May be null even on success; a failure also posts null.
                mEditLiveData.value = result.data
            } else {
                mEditLiveData.value = null
            }
        }
    }

}
