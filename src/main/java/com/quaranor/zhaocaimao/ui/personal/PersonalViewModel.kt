/*
 * Loads the data for a personal center screen in one of two modes, chosen by mFragmentArgument:
 * blank means the user's own homepage, anything else means the enterprise homepage for mCompanyId.
 * getData picks the loader, and each loader fetches from the repository on the IO dispatcher. Back
 * on Main, it publishes the header through mPersonalAvatarData, the rows through listData and the
 * outcome through loadStatusLiveData. The two transformData overloads turn a response into a mixed
 * List<Any>, falling back to an EmptyDataBean. Set mFragmentArgument and mCompanyId before calling
 * getData.
 */
package com.quaranor.zhaocaimao.ui.personal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.quaranor.zhaocaimao.LoadStatus
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.SettingsDataDetail
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.personal.databean.Cell
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean
import com.quaranor.zhaocaimao.ui.purchasedservices.EmptyDataBean
import com.quaranor.zhaocaimao.update.utils.SPUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonalViewModel(private val repository: PersonalRepository) : BaseViewModel() {

    /**
     * 个人中心界面  加载状态
     */
    val loadStatusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()

    private val _mPersonInfoLiveData: MutableLiveData<PersonalDataBean> = MutableLiveData()

    val personInfoLiveData: LiveData<PersonalDataBean>
        get() = _mPersonInfoLiveData

    /**
     * Null or blank selects personal mode in getData; any other value selects enterprise mode and
     * also drops the bind-branch row in transformData.
     */
    var mFragmentArgument: String? = null

    /**
     * Holds mixed row types: PersonCenterItemDataBean, SettingsDataDetail, HomeItemBean and
     * EmptyDataBean.
     */
    private val listData: MutableLiveData<List<Any>> = MutableLiveData()

    fun getListData(): MutableLiveData<List<Any>> {
        return listData
    }

    var mCompanyId: String? = null

    /**
     * Read once from SPUtils when the view model is built, so createEnterpriseItemData only sees a
     * newer binding state if this field is reassigned.
     */
    var mHasBindZcm = SPUtils.get("SP_KEY_BIND_ZCM", false) as Boolean

    var index = 0

    /**
     * Header data, filled from the user info in personal mode or built from enterprise fields in
     * enterprise mode.
     */
    val mPersonalAvatarData = MutableLiveData<PersonalAvatarData>()

    /**
     * 企业服务的条目
     * @return
     */
    private fun createEnterpriseItemData(): List<Cell> {

        val cells = mutableListOf<Cell>()

        val cell0 = Cell()
        cell0.title = "我的发布"
        cell0.pic = "personal_item0"
        cell0.jump = "zcm://jump/publishlist?login=1&title=personal_publish"
        cells.add(cell0)

        val cell1 = Cell()
        cell1.title = "企业顾问"
        cell1.pic = "personal_item1"
        // The binding state picks the target of the adviser entry: bound users go to
        // enterprise_doctor, others to bin_branch.
        if (mHasBindZcm) {
            cell1.jump = "zcm://jump/enterprise_doctor?login=1"
        } else {
            cell1.jump = "zcm://jump/bin_branch?login=1"
        }
        cells.add(cell1)

        val cell2 = Cell()
        cell2.title = "我的认证"
        cell2.pic = "personal_item0"
        cell2.jump = "zcm://jump/enterprise_adviser?login=1"
        cells.add(cell2)

        return cells
    }

    /**
     * 服务管理的条目
     * @return
     */
    private fun createServiceManagerItemData(): List<Cell> {

        val cells = mutableListOf<Cell>()

        val cell0 = Cell()
        cell0.title = "企业主页"
        cell0.pic = "personal_item0"
        cell0.jump = "zcm://jump/enterprise?login=1"
        cells.add(cell0)

        val cell1 = Cell()
        cells.add(cell1)

        return cells
    }

    private fun transformData(personalDataBean: PersonalDataBean): List<Any> {

        // The company id is written to preferences on every successful personal load, before any
        // rows are built.
        val companyId = personalDataBean.headerInfos?.userInfo?.companyId
        SPUtils.put("personal_company_id", companyId)

        val resultBeans = mutableListOf<Any>()

        // Assigned with value rather than postValue, which works because getPersonInfo calls this
        // on the Main dispatcher.
        personalDataBean.headerInfos?.userInfo?.let {
            mPersonalAvatarData.value = it
        }

        // This section is added only when company is non-null, and its icons end up as the fixed
        // enterprise cells.
        personalDataBean.company?.let {
            val kingHelp = PersonCenterItemDataBean()
            kingHelp.icons = it
            kingHelp.title = "企业服务"
            kingHelp.icons = createEnterpriseItemData()
            resultBeans.add(kingHelp)
        }

        personalDataBean.services?.let {
            val viewpointInfo = PersonCenterItemDataBean()
            viewpointInfo.icons = it
            viewpointInfo.title = "服务管理"
            viewpointInfo.icons = createServiceManagerItemData()
            resultBeans.add(viewpointInfo)
        }

        // Rows keep this order: enterprise section, then service section, then the bind row.
        if (mFragmentArgument.isNullOrBlank()) {
            val profile = SettingsDataDetail("绑定招财猫分公司", "", "", "")
            resultBeans.add(profile)
        }

        if (resultBeans.isEmpty()) {
            resultBeans.add(EmptyDataBean())
        }
        return resultBeans
    }

    private fun getPersonInfo() {
        // Launching on Main makes the LiveData value assignments legal, while only the network
        // call runs on IO.
        viewModelScope.launch(Dispatchers.Main) {
            val result =
                    withContext(Dispatchers.IO) { repository.getPersonalHomepage() }
            // The list is set before the status, so an observer reacting to COMPLETE already finds
            // the rows in place.
            if (result is ResultBean.Success) {
                _mPersonInfoLiveData.value = result.data
                listData.value = transformData(result.data)
                loadStatusLiveData.value = LoadStatus.COMPLETE
            } else {
                loadStatusLiveData.value = LoadStatus.ERROR
            }
        }
    }

    private fun transformData(enterPriseDataBean: EnterPriseDataBean): List<Any> {
        val resultBeans = mutableListOf<Any>()

        val enterpriseName = enterPriseDataBean.companyName
        val enterpriseIcon = enterPriseDataBean.logoUrl
        val nameMake = "合作年限：${enterPriseDataBean.cooperationYears}"
        val enterpriseTag = enterPriseDataBean.tagList
        val time = "注册时间：${enterPriseDataBean.registerTime}"

        // Arguments are positional; fields the enterprise response does not supply are passed as
        // null.
        val avatarData =
                PersonalAvatarData(
                        enterpriseIcon, enterpriseName, null, time, enterpriseTag,
                        null, null, null, null, nameMake, null)

        mPersonalAvatarData.value = avatarData

        // Each info entry becomes one HomeItemBean tagged EnterPrise_Feed_type, in list order.
        enterPriseDataBean.infoList?.let {
            it.forEach {
                resultBeans.add(HomeItemBean("EnterPrise_Feed_type", it))
            }
        }

        // For example, three infos give three feed rows, while a null or empty list gives a single
        // EmptyDataBean row.
        if (enterPriseDataBean.infoList.isNullOrEmpty()) {
            resultBeans.add(EmptyDataBean())
        }

        return resultBeans
    }

    private fun getEnterPriseData(companyId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val result =
                withContext(Dispatchers.IO) {
                    repository.getEnterpriseHomepage(companyId)
                }
            if (result is ResultBean.Success) {
                listData.value = transformData(result.data)
                loadStatusLiveData.value = LoadStatus.COMPLETE
            } else {
                // On failure the list is replaced by one EmptyDataBean so the screen shows its
                // empty state.
                loadStatusLiveData.value = LoadStatus.ERROR
                listData.value = mutableListOf(EmptyDataBean())
            }
        }
    }

    /**
     * Each call starts a new coroutine, so overlapping calls may finish in any order and the last
     * one to finish wins.
     */
    fun getData() {
        if (mFragmentArgument.isNullOrBlank()) {
            getPersonInfo()
        } else {
            getEnterPriseData(mCompanyId ?: "")
        }
    }
}
