/*
 * Loads the server list off the main thread and publishes it to observers. getData runs the
 * repository call on the IO dispatcher, then on the main thread points each second-level
 * category's action at an H5 detail link keyed by its id, refreshes bannerData and sets data. Any
 * non-Success result sets data to null, so observers must handle null.
 */
package com.quaranor.zhaocaimao.ui.serverlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServerListViewModel(private val repository: ServerListRepository) : BaseViewModel() {
    val data: MutableLiveData<ServerListDataBean> = MutableLiveData()
    val bannerData: MutableList<BannerItemDataBean> = mutableListOf()


    fun getData(){
        viewModelScope.launch(Dispatchers.Main){
            val bean = withContext(Dispatchers.IO) {
                repository.getResult()
            }
            if (bean is ResultBean.Success){
                val data1 = bean.data
                // point every second-level category at its H5 detail page
                data1.serviceList.forEachIndexed { _, serviceListDataBean ->
                    serviceListDataBean.categoryTwoArray.forEach { bean1 ->
                        bean1.action = "zcm://jump/H5?url=https://h5.app.example/service-detail/?id=${bean1.id}"
                    }

                }
                // Clearing first stops bannerData from piling up duplicates over repeated getData
                // calls; if banners is null the list is left empty.
                bannerData.clear()
                data1.banners?.let { bannerData.addAll(it) }
                data.value= data1
            }else{
                data.value = null
            }

        }
    }
}
