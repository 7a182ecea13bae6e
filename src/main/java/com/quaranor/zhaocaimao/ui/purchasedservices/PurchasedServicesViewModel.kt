/*
 * Drives a tabbed list screen that shows either purchased services or the user's own posts, chosen
 * by mActivityFrom, which must be set before the title or tabs are requested. Each list load runs
 * its repository call on the IO dispatcher and wraps the results as HomeItemBean rows with a
 * trailing "more" row. It publishes them through mDataListLiveData, or publishes null when the
 * call fails or returns nothing. Delete and put-on-shelf actions report back through their own
 * LiveData, with the affected list position on success and -1 on failure.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchasedServicesViewModel(private val repository: PurchasedServicesRepository) : BaseViewModel() {
    var mFragmentParameterData: FragmentParameterData? = null
    var mInitFragmentFrom = 0

    var mActivityFrom = ""                                     //开始页面purchased_services  personal_publish

    val mDataList = mutableListOf<Any>()
    val mDataListLiveData = MutableLiveData<MutableList<Any>>()
    val deleteStatus = MutableLiveData<Int>()                   //删除标识
    val putShelvesStatus = MutableLiveData<Int>()               //上架标识

    /**
     * Any value of mActivityFrom other than the two known keys leaves the title as an empty
     * string.
     */
    fun getTitleString(): String {
        var title = ""
        when (mActivityFrom) {
            "purchased_services" -> {
                title = "已购服务"
            }
            "personal_publish" -> {
                title = "我的发布"
            }
        }
        return title
    }

    /**
     * Each tab pairs a label with a status code string handed on to its fragment; an unknown
     * mActivityFrom yields an empty tab list.
     */
    fun getViewPagerTitle(): MutableList<FragmentParameterData> {
        val list = mutableListOf<FragmentParameterData>()
        when (mActivityFrom) {
            "purchased_services" -> {
                list.add(FragmentParameterData("未派中", "0"))
                list.add(FragmentParameterData("服务中","1"))
                list.add(FragmentParameterData("已完成","5"))
            }
            "personal_publish" -> {
                list.add(FragmentParameterData("已发布","5"))
                list.add(FragmentParameterData("待支付","1"))
                list.add(FragmentParameterData("审核中","4"))
                list.add(FragmentParameterData("已下架","7"))
            }
        }
        return list
    }

    /**
     * Rows take their view type from the item's cardType, with null mapped to an empty type. The
     * "more" footer row, backed by an empty FeedItemDataBean, is always appended, so three items
     * yield four rows.
     */
    private fun dataPackaging(list: List<FeedItemDataBean>) {
        val tempList = mutableListOf<Any>()
        for (item in list) {
            val cardType = item.cardType ?: ""
            tempList.add(HomeItemBean(cardType, item))
        }
        tempList.add(HomeItemBean("more", FeedItemDataBean()))
        // postValue delivers the list asynchronously on the main thread, whereas the null branches
        // in the callers set value directly from the coroutine.
        mDataListLiveData.postValue(tempList)
    }

    fun getPublishList(publishParameterData: PublishParameterData) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repository.requestPublishList(publishParameterData) }

            if (result is ResultBean.Success) {
                val data = result.data
                // A null or empty dataList is handled like a failed request, so observers receive
                // null in both cases and cannot tell them apart.
                if (data.dataList.isNullOrEmpty() == false) {
                    dataPackaging(data.dataList!!)
                } else {
                    mDataListLiveData.value = null
                }
            } else {
                mDataListLiveData.value = null
            }
        }
    }

    private fun dataPackagingPurchasedServices(list: List<PurchasedServicesItemData>) {
        val tempList = mutableListOf<Any>()
        for (item in list) {
            // Every purchased-service item gets the same view type tag, whatever its content.
            tempList.add(HomeItemBean("PurchasedServicesHolder_type", item))
        }
        tempList.add(HomeItemBean("more", FeedItemDataBean()))
        mDataListLiveData.postValue(tempList)
    }

    fun getPurchasedServicesList(publishParameterData: PublishParameterData) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repository.getPurchasedServicesList(publishParameterData) }

            if (result is ResultBean.Success) {
                val data = result.data
                if (data.isNullOrEmpty() == false) {
                    dataPackagingPurchasedServices(data)
                } else {
                    mDataListLiveData.value = null
                }
            } else {
                mDataListLiveData.value = null
            }
        }
    }

    fun deleteInfoList(infoId: String, position: Int) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repository.deleteInfoList(infoId) }
            if (result is ResultBean.Success) {
                // The emitted value is the list position of the deleted post; -1 signals failure,
                // so callers must pass non-negative positions to keep the two cases distinct.
                deleteStatus.value = position
            } else {
                ToastUtils.toast("删除帖子失败")
                deleteStatus.value = -1
            }
        }
    }

    fun putShelves(infoId: String, position: Int) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repository.putShelves(infoId) }
            if (result is ResultBean.Success) {
                // Same contract as deleteStatus: the position on success, or -1 after the failure
                // toast.
                putShelvesStatus.value = position
            } else {
                ToastUtils.toast("上架帖子失败")
                putShelvesStatus.value = -1
            }
        }
    }

}
