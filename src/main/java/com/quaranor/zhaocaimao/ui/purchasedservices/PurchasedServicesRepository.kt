/*
 * Turns paging arguments or an item id into a request map for one of four service-list endpoints.
 * Each suspend method runs its call through BaseRepository's safeApiCall and returns the
 * ResultBean. No state is shared between methods, so a coroutine can call them in any order.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository

class PurchasedServicesRepository: BaseRepository() {

    /**
     *    已发布/未发布列表
     * */
    suspend fun requestPublishList(parameterData: PublishParameterData) : ResultBean<PublishListData> {
        val map = mutableMapOf("status" to parameterData.status,"pageNum" to parameterData.pageNum,"pageSize" to parameterData.pageSize)
        return safeApiCall({ RetrofitClient.apiService.requestPublishList(map).executeResponse() }, "")
    }

    /**
     *    拥有的服务 ——已购/已发布
     * */
    suspend fun getPurchasedServicesList(parameterData: PublishParameterData) : ResultBean<List<PurchasedServicesItemData>> {
        // Both list requests send the same three fields from PublishParameterData and differ only
        // in the endpoint they call.
        val map = mutableMapOf("status" to parameterData.status,"pageNum" to parameterData.pageNum,"pageSize" to parameterData.pageSize)
        return safeApiCall({ RetrofitClient.apiService.purchasedService(map).executeResponse() }, "")
    }

    /**
     *    删除未发布列表
     * */
    suspend fun deleteInfoList(infoId: String) : ResultBean<Any> {
        // The delete and shelve requests each carry only the infoId of a single item.
        val map = mutableMapOf("infoId" to infoId)
        return safeApiCall({ RetrofitClient.apiService.deleteInfoList(map).executeResponse() }, "")
    }

    /**
     *    上架列表
     * */
    suspend fun putShelves(infoId: String) : ResultBean<Any> {
        val map = mutableMapOf("infoId" to infoId)
        return safeApiCall({ RetrofitClient.apiService.putShelves(map).executeResponse() }, "")
    }

}
