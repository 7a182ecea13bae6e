/*
 * Fetches the enterprise and sub-enterprise lists, binds a sub-enterprise and loads adviser data
 * through RetrofitClient.apiService; each suspend method runs its request inside safeApiCall and
 * passes the response to executeResponse to produce the returned ResultBean.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository
import com.quaranor.zhaocaimao.ui.pay.PaymentBalance
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean

class EnterpriseRepository : BaseRepository() {

    suspend fun getEnterpriseList(): ResultBean<List<PersonCenterItemDataBean>> {
        // The map is never filled, so the list request is sent with an empty parameter map.
        val map = mutableMapOf<String, String>()
        return safeApiCall {
            val response = RetrofitClient.apiService.getEnterpriseList(map)
            executeResponse(response)
        }
    }

    suspend fun getSubEntListList(): ResultBean<List<PersonCenterItemDataBean>> {
        // Same empty-map request pattern as getEnterpriseList, but it calls the sub-enterprise
        // endpoint.
        val map = mutableMapOf<String, String>()
        return safeApiCall {
            val response = RetrofitClient.apiService.getSubEntList(map)
            executeResponse(response)
        }
    }

    /**
     * The caller builds the whole parameter map, which is passed straight to the API, and the
     * result is typed as PaymentBalance.
     */
    suspend fun bindSubEnterprise(map: MutableMap<String, String>): ResultBean<PaymentBalance> {
        return safeApiCall {
            val response = RetrofitClient.apiService.bindSubEnterprise(map)
            executeResponse(response)
        }
    }

    /**
     * Unlike the list calls, this request takes no parameter map at all.
     */
    suspend fun getEnterpriseDoctor(): ResultBean<EnterpriseDoctorData> {
        return safeApiCall {
            val response = RetrofitClient.apiService.enterpriseAdviser()
            executeResponse(response)
        }
    }
}
