/*
 * Sends the three payment requests to the Retrofit API service, passing each map on unchanged.
 * Each call is wrapped in safeApiCall with an empty error message, and the response is turned into
 * a ResultBean by executeResponse.
 */
package com.quaranor.zhaocaimao.ui.pay

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository

class PayRepository : BaseRepository() {
    suspend fun queryAmount(map: Map<String, String>): ResultBean<PaymentBalance> {
        return safeApiCall(call = {
            val response = RetrofitClient.apiService.queryAmount(map)
            executeResponse(response)
        }, errorMessage = "")
    }

    suspend fun queryNeedAmount(map: Map<String, String>): ResultBean<PaymentBalance> {
        return safeApiCall(call = {
            val response = RetrofitClient.apiService.queryNeedAmount(map)
            executeResponse(response)
        }, errorMessage = "")
    }

    /**
     * The result is a plain String, and PayActivity compares it with the success text.
     */
    suspend fun pay(map: Map<String, String>): ResultBean<String> {
        return safeApiCall(call = {
            val response = RetrofitClient.apiService.pay(map)
            executeResponse(response)
        }, errorMessage = "")
    }
}
