/*
 * Loads message-center and message-list data through the shared Retrofit apiService. Each request
 * runs inside safeApiCall with executeResponse from BaseRepository and yields a ResultBean of feed
 * items.
 */
package com.quaranor.zhaocaimao.ui.message

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository

class MessageListRepository : BaseRepository() {
    suspend fun getMessageCenter(): ResultBean<List<HomeFeedItemBean>> {
        // The message-center request is sent with an empty parameter map.
        val param = mutableMapOf<String, String>()
        return safeApiCall {
            executeResponse(RetrofitClient.apiService.messageCenter(param))
        }
    }

    suspend fun getMessageList(type: String?): ResultBean<List<HomeFeedItemBean>> {
        // The map accepts null values, so a null type is stored under "type" unchanged.
        val param = mutableMapOf<String, String?>()
        param["type"] = type
        return safeApiCall {
            executeResponse(RetrofitClient.apiService.messageList(param))
        }
    }

}
