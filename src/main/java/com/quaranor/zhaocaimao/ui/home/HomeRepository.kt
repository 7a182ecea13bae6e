/*
 * Loads one page of home-screen data: getMainBean wraps requestMainBean in safeApiCall, and
 * requestMainBean passes the raw response from get to executeResponse, so only get returns the
 * unwrapped BaseResponse.
 */
package com.quaranor.zhaocaimao.ui.home

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.BaseResponse
import com.quaranor.zhaocaimao.model.HomeDataBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.city.CitySelect

class HomeRepository: UpdateRepository() {

    suspend fun getMainBean(pageNum: Int) = safeApiCall {
        requestMainBean(pageNum)
    }

    private suspend fun requestMainBean(pageNum: Int):ResultBean<HomeDataBean>{
        return executeResponse(get(pageNum))
    }

    suspend fun get(pageNum: Int): BaseResponse<HomeDataBean> {
        // Every query value is a string; cityId and secId are sent as "1" whatever city is
        // selected, lon and lat come from CitySelect.mCurrentCityData when get is called, and each
        // page asks for ten items.
        val map: MutableMap<String,String> =  HashMap()
        map["cityId"] = "1"
        map["lon"] = CitySelect.mCurrentCityData.lon
        map["lat"] = CitySelect.mCurrentCityData.lat
        map["secId"] = "1"
        map["pageSize"] = "10"
        map["pageNum"] = pageNum.toString()


        return RetrofitClient.apiService.getHomeInfo(map)
    }
}
