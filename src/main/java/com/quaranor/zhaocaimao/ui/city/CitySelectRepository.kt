/*
 * Fetches the city list for a coordinate pair. getResult hands requestResult to the base class's
 * safeApiCall. requestResult builds a lat/lon query map and passes the API response to
 * executeResponse.
 */
package com.quaranor.zhaocaimao.ui.city

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository

class CitySelectRepository:BaseRepository() {

    /**
     * The empty defaults count as blank, so a call with no arguments queries with
     * CitySelect.mCurrentCityData's coordinates.
     */
    suspend fun getResult(lat: String? = "", lon: String? = ""): ResultBean<CitySelectDataBean> {
        return safeApiCall(call = { requestResult(lat, lon)})
    }

    private suspend fun requestResult(lat: String? = "", lon: String? = ""): ResultBean<CitySelectDataBean> {
        val map = mutableMapOf<String, String>()
        // Fall back to the current city's coordinates unless both are given
        if(!lat.isNullOrBlank()&&!lon.isNullOrBlank()){
            map["lat"] = lat
            map["lon"] = lon
        }else{
            map["lat"] = CitySelect.mCurrentCityData.lat
            map["lon"] = CitySelect.mCurrentCityData.lon
        }
        val response = RetrofitClient.getApiService().getCityList(map)
        return executeResponse(response)
    }
}
