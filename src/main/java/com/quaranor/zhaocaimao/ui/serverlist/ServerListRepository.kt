/*
 * Fetches the server list for the currently selected city: getResult wraps requestResult in
 * safeApiCall, and requestResult calls get and then turns the raw response into a ResultBean
 * through executeResponse.
 */
package com.quaranor.zhaocaimao.ui.serverlist

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.BaseResponse
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.city.CitySelect

class ServerListRepository : BaseRepository() {

    suspend fun getResult(): ResultBean<ServerListDataBean> {
        return safeApiCall(
            call = {requestResult()}
        )
    }

    private suspend fun requestResult():ResultBean<ServerListDataBean> {
        val notifyListBean = get()
        return executeResponse(notifyListBean)
    }

    suspend fun get(): BaseResponse<ServerListDataBean> {
        // The query uses the city id and coordinates from CitySelect.mCurrentCityData, plus a
        // fixed parentId of "1".
        val map = hashMapOf<String, String?>()
        map["cityId"] = CitySelect.mCurrentCityData.cityId
        map["lon"] = CitySelect.mCurrentCityData.lon
        map["lat"] = CitySelect.mCurrentCityData.lat
        map["parentId"] = "1"
        return RetrofitClient.apiService.requestServerList(map)
    }
}
