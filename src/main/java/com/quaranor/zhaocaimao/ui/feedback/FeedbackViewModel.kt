package com.quaranor.zhaocaimao.ui.feedback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.extension.checkResult
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackViewModel(val repository: FeedbackRepository) : BaseViewModel() {

    /**
     * Set to true once the feedback was accepted.
     */
    val mSubmitted = MutableLiveData<Boolean>()

    /**
     * An empty text is not sent; the result (or the reason) is told through mMsg.
     */
    fun submit(content: String) {
        if (content.isBlank()) {
            mMsg.value = "请输入反馈内容"
            return
        }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.submitFeedback(content, "")
            }
            checkResult(result, {
                mMsg.value = "提交成功"
                mSubmitted.value = true
            }, {
                mMsg.value = if (it.isNullOrBlank()) "提交失败" else it
            })
        }
    }
}
