/*
 * Sends the feedback text and contact through RetrofitClient's apiService inside BaseRepository's
 * safeApiCall, and returns the ResultBean that executeResponse builds for FeedbackViewModel to
 * check.
 */
package com.quaranor.zhaocaimao.ui.feedback

import com.quaranor.zhaocaimao.api.RetrofitClient
import com.quaranor.zhaocaimao.model.Empty
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.repository.BaseRepository

class FeedbackRepository : BaseRepository() {

    /**
     * 提交反馈 (/user/feedback)
     */
    suspend fun submitFeedback(content: String, contact: String): ResultBean<Empty> {
        return safeApiCall(
            call = {
                val response = RetrofitClient.apiService.submitFeedback(content, contact)
                executeResponse(response)
            },
            errorMessage = ""
        )
    }
}
