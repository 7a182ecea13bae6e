package com.quaranor.zhaocaimao.ui.login.phone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhoneLoginViewModel : ViewModel() {
    fun uploadFile(path: String) {
        // Runs in viewModelScope, so an upload still in progress is cancelled when this ViewModel
        // is cleared.
        viewModelScope.launch {
            // The upload, the postIconUrl write and updateInfo all run on the IO dispatcher, off
            // the main thread.
            val result = withContext(Dispatchers.IO) {
                val resultBean = mLoginRepository.uploadFile(path)
                if (resultBean is ResultBean.Success) {
                    // A null or blank URL skips both storing it and sending logoUrl.
                    if (!resultBean.data.isNullOrBlank()) {
                        postIconUrl = resultBean.data
                        val map = mutableMapOf<String, String>()
                        map["logoUrl"] = resultBean.data
                        updateInfo(map)
                    }
                }
            }
        }
    }
}
