/*
 * Builds query maps for two search requests and sends them through the shared Retrofit API
 * service. The first request is a default search-page request that uses the currently selected
 * city's id and coordinates. The second is a result request that uses a keyword and a type. Each
 * public getter runs its request through safeApiCall and executeResponse from BaseRepository,
 * which turns the raw BaseResponse into a ResultBean.
 */
package com.quaranor.zhaocaimao.ui.search

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.BaseResponse
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.city.CitySelect
import java.util.HashMap

class SearchRepository : BaseRepository() {

    suspend fun getResult(): ResultBean<SearchData> {
        return safeApiCall({ requestResult() })
    }

    private suspend fun requestResult(): ResultBean<SearchData> {
        return executeResponse(get())
    }

    suspend fun get(): BaseResponse<SearchData> {
        val dataMap = HashMap<String, String>()
        // The city data is read when get() runs, so the request uses whichever city is current at
        // that moment.
        dataMap["cityId"] = CitySelect.mCurrentCityData.cityId
        dataMap["lon"] = CitySelect.mCurrentCityData.lon
        dataMap["lat"] = CitySelect.mCurrentCityData.lat
        return RetrofitClient.apiService.requestSearchData(
            dataMap
        )
    }

    suspend fun getResultResult(type: String?,keyword: String?): ResultBean<SearchResultData> {
        return safeApiCall({ requestSearchResult(type,keyword) })
    }

    private suspend fun requestSearchResult(type: String?,keyword: String?): ResultBean<SearchResultData> {
        return executeResponse(get(type, keyword))
    }

    suspend fun get(type: String?, keyword: String?): BaseResponse<SearchResultData> {
        val dataMap = HashMap<String, String>()
        // A null keyword or type is sent as an empty string, so both keys are always present in
        // the query map.
        dataMap["keyword"] = keyword?:""
        dataMap["type"] = type?:""
        return RetrofitClient.apiService.requestSearchResultData(
            dataMap
        )
    }
}
