/*
 * Holds the state for a paged service-detail screen. getDetailsListData fetches page pageNum on
 * the IO dispatcher and appends the results to dataList. It then sets data to tell the UI whether
 * dataList holds anything. Set infoId before the first call. The first page also adds the main
 * post and keeps it in shareBean for sharing.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServicesDetailsViewModel(private val repository: ServicesDetailsRepository) :
    BaseViewModel() {

    /**
     * Accumulates rows across every loaded page and is never cleared here.
     */
    val dataList: MutableList<Any?> = arrayListOf()
    var infoId = ""

    var pageNum = 1
    val data = MutableLiveData<Boolean>()
    var shareBean: FeedItemDataBean? = null

    fun getDetailsListData() {
        viewModelScope.launch(Dispatchers.Main) {
            val bean = withContext(Dispatchers.IO) {
                repository.getBusinessDetail(pageNum.toString(),infoId)
            }
            when(bean){
                is ResultBean.Success->{
                    dataWrapper(bean.data)
                    // Incremented only after dataWrapper, so the first load sees page 1. A failed
                    // request leaves pageNum unchanged, so the next call retries the same page.
                    pageNum++
                }
                else->{
                    // Any non-Success result reports false.
                    data.value = false
                }
            }
        }
    }

    private fun dataWrapper(servicesDetailsDataBean: ServicesDetailsDataBean){
        if (pageNum == 1){
            shareBean = servicesDetailsDataBean.postsDetail
            servicesDetailsDataBean.postsDetail.apply {
                // Adds the location label only when an address exists, so null or blank addresses
                // stay as they are.
                if (!address.isNullOrBlank()){
                    address = "IP属地："+address
                }
                // The main post uses an empty type string, while related items use
                // "DetailsItem2Holder".
                dataList.add(HomeItemBean("", servicesDetailsDataBean.postsDetail))
            }

            servicesDetailsDataBean.relevants.forEach {
                // Each related item opens another details screen for its own id.
                it.action="zcm://jump/services_details?login=1&infoId=${it.id}"
                dataList.add(HomeItemBean("DetailsItem2Holder",it))
            }

        }else{
            servicesDetailsDataBean.relevants.forEach {
                it.action="zcm://jump/services_details?login=1&infoId=${it.id}"
                dataList.add(HomeItemBean("DetailsItem2Holder",it))
            }
        }

        // Reflects the whole list, not this page. If page 3 returns no relevants but earlier pages
        // loaded rows, this still sets true.
        data.value = !(dataList.isNullOrEmpty())
    }


}
