/*
 * Loads enterprise, sub-enterprise and enterprise doctor data through the repository and binds a
 * sub-enterprise. Each call runs the repository request on the IO dispatcher, then writes its
 * result to a LiveData on the main thread inside viewModelScope. Failures are turned into null
 * instead of being thrown. Nothing orders the calls, and each one writes only to its own LiveData.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.service.variable.refreshPersonalData
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean
import com.quaranor.zhaocaimao.ui.publish.publish.IndustryCategoryItemBean
import com.quaranor.zhaocaimao.update.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnterpriseViewModel(private val repository: EnterpriseRepository) : BaseViewModel() {

    /**
     * Holds mixed types: one IndustryCategoryItemBean per packaged item, then a HomeItemBean
     * tagged "more". packageData only appends, so calling it again adds to the existing entries.
     */
    val mDataList = mutableListOf<Any>()
    val entDataList = mutableListOf<PersonCenterItemDataBean>()
    val dataListLiveData = MutableLiveData<List<PersonCenterItemDataBean>?>()
    val mEnterpriseDoctorLiveData = MutableLiveData<EnterpriseDoctorData?>()
    /**
     * If mDataList starts empty and two items come in, it ends with three entries: two category
     * beans and the trailing "more" marker. If both lists are empty, nothing is added.
     */
    fun packageData(list: List<PersonCenterItemDataBean>) {
        list.forEach {
            val industryCategoryItemBean = IndustryCategoryItemBean(it.id, it.title)
            mDataList.add(industryCategoryItemBean)
        }
        if (mDataList.isNotEmpty()) {
            val item = FeedItemDataBean()
            mDataList.add(HomeItemBean("more", item))
        }
    }

    val subDataListLiveData = MutableLiveData<List<PersonCenterItemDataBean>?>()


    fun getEnterpriseList() {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) { repository.getEnterpriseList() }
            when (list) {
                is ResultBean.Success -> {
                    // A success with null or empty data posts null, the same value a failure
                    // posts. Observers therefore cannot tell "no enterprises" apart from a failed
                    // request.
                    dataListLiveData.value = list.data?.let {
                        if (it.isNotEmpty()) {
                            it
                        } else
                            null
                    }
                }
                else -> {
                    dataListLiveData.value = null
                }
            }
        }
    }

    /**
     * Sends only the selected item's id as entId. On success it shows a toast and raises
     * refreshPersonalData; on failure it shows a different toast.
     */
    fun bindBranch(data: IndustryCategoryItemBean, onFinish: () -> Unit = {}) {
        viewModelScope.launch {
            val bindBranch = withContext(Dispatchers.IO) {
                val request = mutableMapOf<String, String>()
                request["entId"] = data.id
                repository.bindSubEnterprise(request)
            }
            when (bindBranch) {
                is ResultBean.Success -> {
                    ToastUtils.toast("绑定公司成功")
                    AppService.appVariableService.refreshPersonalData = true
                }
                else -> ToastUtils.toast("绑定公司失败")
            }
            // Runs after either outcome, on the main thread. It is skipped if viewModelScope is
            // cancelled first.
            onFinish()
        }
    }

    fun getSubEntListList() {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) { repository.getSubEntListList() }
            when (list) {
                is ResultBean.Success -> {
                    // An empty sub-enterprise list is published as null, the same as a failure.
                    subDataListLiveData.value = list.data?.let {
                        if (it.isNotEmpty()) {
                            it
                        } else
                            null
                    }
                }
                else -> {
                    subDataListLiveData.value = null
                }
            }
        }
    }

    fun getEnterpriseDoctor() {
        viewModelScope.launch {
            val enterpriseDoctor = withContext(Dispatchers.IO) {
                repository.getEnterpriseDoctor()
            }
            when (enterpriseDoctor) {
                is ResultBean.Success -> {
                    // Success data can itself be null, so observers must handle null even after a
                    // success.
                    mEnterpriseDoctorLiveData.value = enterpriseDoctor.data
                }
                else -> {
                    mEnterpriseDoctorLiveData.value = null
                }
            }
        }
    }

}
