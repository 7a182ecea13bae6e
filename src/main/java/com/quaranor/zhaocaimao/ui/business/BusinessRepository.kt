/*
 * Builds the query map for one business feed page from the category, the page number and the
 * selected city's id and coordinates, and runs the Retrofit call through BaseRepository's
 * safeApiCall wrapper.
 */
package com.quaranor.zhaocaimao.ui.business

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.city.CitySelect

class BusinessRepository: BaseRepository() {
    suspend fun getBusinessData(categoryId:String, pageNum:String): ResultBean<BusinessDataBean> {
        val map = mutableMapOf<String, String>()
        map["categoryId"] = categoryId
        map["pageNum"] = pageNum
        // City values are read from CitySelect at call time, so a city change applies from the
        // next request on.
        map["cityId"] = CitySelect.mCurrentCityData.cityId
        map["lat"] = CitySelect.mCurrentCityData.lat
        map["lon"] = CitySelect.mCurrentCityData.lon
        // Page size is fixed at ten items per request.
        map["pageSize"] = "10"
        return safeApiCall {
            requestBusinessData(map)
        }
    }

    private suspend fun requestBusinessData(map: MutableMap<String, String>): ResultBean<BusinessDataBean> {
        var response = RetrofitClient.apiService.requestBusinessData(map)
        return executeResponse(response)
    }
}
