/*
 * Fetches one category feed page. It sends the current city's lon and lat, a fixed pageSize of
 * "10", the caller's pageNum and the categoryId as one map, and wraps the request in
 * BaseRepository's safeApiCall and executeResponse.
 */
package com.quaranor.zhaocaimao.ui.detailsList

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.city.CitySelect

class DetailsListRepository : BaseRepository() {
    suspend fun getCategoryFeed(pageNum: String, categoryId: String): ResultBean<DetailsListBean> {

        val map = HashMap<String, Any>()
        map["lon"] = CitySelect.mCurrentCityData.lon
        map["lat"] = CitySelect.mCurrentCityData.lat
        map["pageSize"] = "10"
        map["pageNum"] = pageNum
        map["categoryId"] = categoryId
        return safeApiCall {
            executeResponse(RetrofitClient.apiService.getCategoryFeed(map))
        }
    }
}
