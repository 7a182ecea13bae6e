/*
 * Wraps the service-detail network calls: loading report reasons, posting a report, and fetching
 * one page of a post's details. Each public method runs its request inside safeApiCall from
 * BaseRepository. It then passes the Retrofit response to executeResponse, so callers get a
 * ResultBean.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.view.dialog.ComplaintItemBean
import com.quaranor.zhaocaimao.view.dialog.ComplaintParameterBean

class ServicesDetailsRepository : BaseRepository(){
    suspend fun getReportList(): ResultBean<List<ComplaintItemBean>> {
        return safeApiCall { requestReportList() }
    }

    private suspend fun requestReportList(): ResultBean<List<ComplaintItemBean>> {
        // The request is sent with an empty parameter map.
        val params = mutableMapOf<String,String>()
        val response = RetrofitClient.apiService.requestReportList(params)
        return executeResponse(response)
    }

    suspend fun getReport(parameter: ComplaintParameterBean): ResultBean<String> {
        return safeApiCall { requestReport(parameter) }
    }

    private suspend fun requestReport(parameter: ComplaintParameterBean): ResultBean<String> {
        val response = RetrofitClient.apiService.postReport(parameter)
        return executeResponse(response)
    }

    suspend fun getBusinessDetail(pageNum: String,infoId:String): ResultBean<ServicesDetailsDataBean> {
        // Coordinates are read from CitySelect.mCurrentCityData at call time. pageSize is fixed at
        // "10", so pageNum counts pages of ten related items.
        val params = hashMapOf<String,String>("lon" to CitySelect.mCurrentCityData.lon,"lat" to CitySelect.mCurrentCityData.lat
            ,  "pageSize" to "10","pageNum" to pageNum,"infoId" to infoId)
        return safeApiCall {
            val response = RetrofitClient.apiService.getBusinessDetail(params)
            executeResponse(response)
        }
    }
}
