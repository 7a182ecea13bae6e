/*
 * Fetches message lists from the repository and publishes them through dataListLiveData. Each
 * fetch runs the repository call on the IO dispatcher inside viewModelScope, then either wraps a
 * non-empty result with dataPackaging or sets the LiveData to null. mMessageType is shared by both
 * paths: it selects which list getMessageList requests and is the view type given to each wrapped
 * item.
 */
package com.quaranor.zhaocaimao.ui.message

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageListViewModel(
    private val repository: MessageListRepository
) : BaseViewModel() {
    /**
     * Null means the fetch failed or returned no items; otherwise the list always ends with the
     * more entry.
     */
    val dataListLiveData = MutableLiveData<List<HomeItemBean>?>()
    val dataList = mutableListOf<HomeItemBean>()
    var mMessageType = "MESSAGE_TYPE_MESSAGE"

    /**
     * Example: two feed items become three entries, two typed with mMessageType and a final
     * messageMore entry.
     */
    private fun dataPackaging(list: List<HomeFeedItemBean>) {
        val homeDataList = mutableListOf<HomeItemBean>()
        for(feedBean in list) {
            homeDataList.add(HomeItemBean(mMessageType, feedBean))
        }
        //任何消息列表末尾添加“查看更多”按钮
        val moreItemBean = FeedItemDataBean()
        moreItemBean.cardType = "messageMore"
        homeDataList.add(HomeItemBean("messageMore", moreItemBean))
        dataListLiveData.postValue(homeDataList)
    }

    /**
     * 获取消息中心列表接口
     **/
    fun getMessageCenterList() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.getMessageCenter()
            }
            if (result is ResultBean.Success) {
                if (!result.data.isNullOrEmpty()) {
                    dataPackaging(result.data)
                } else {
                    // An empty success is reported the same way as a failure, as null.
                    dataListLiveData.value = null
                }
            } else {
                dataListLiveData.value = null
            }
        }
    }

    /**
     * 获取各个消息列表接口
     **/
    fun getMessageList() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.getMessageList(mMessageType)
            }
            if (result is ResultBean.Success) {
                if (!result.data.isNullOrEmpty()) {
                    dataPackaging(result.data)
                } else {
                    dataListLiveData.value = null
                }
            } else {
                dataListLiveData.value = null
            }
        }
    }

}
