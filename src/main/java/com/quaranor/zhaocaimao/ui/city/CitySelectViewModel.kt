/*
 * Loads city-select data through CitySelectRepository and publishes it to observers through
 * mResultLiveData.
 */
package com.quaranor.zhaocaimao.ui.city

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CitySelectViewModel(private val repository: CitySelectRepository) : BaseViewModel() {
    val mResultLiveData = MutableLiveData<CitySelectDataBean>()
    val mDataList = mutableListOf<CityDataItemBean>()

    fun getCitySelectData(lat: String = "", lon: String = "") {
        viewModelScope.launch(Dispatchers.Main) {
            // The request runs on the IO dispatcher, while the LiveData is assigned back on Main,
            // since setting value needs the main thread.
            val bean = withContext(Dispatchers.IO) { repository.getResult(lat, lon) }
            if (bean is ResultBean.Success) {
                mResultLiveData.value = bean.data
            } else {
                // Any non-Success result publishes null, so observers must treat null as a
                // failure.
                mResultLiveData.value = null
            }
        }
    }
}
