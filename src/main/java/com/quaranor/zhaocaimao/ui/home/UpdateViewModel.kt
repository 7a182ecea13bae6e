/*
 * Fetches update info on the IO dispatcher and returns to the main thread, where only a successful
 * result reaches upgradeData; upgradeData.value is assigned only there.
 */
package com.quaranor.zhaocaimao.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.UpdateInfoBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The update check of HomeActivity: asks version/upgrade and hands the answer to upgradeData.
 */
class UpdateViewModel(private val repository: UpdateRepository) : BaseViewModel() {

    val upgradeData: MutableLiveData<UpdateInfoBean?> = MutableLiveData()

    fun upgradeApk() {
        viewModelScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                repository.upgradeApk()
            }
            // An Error result is dropped: nothing is posted to mMsg or upgradeData, so observers
            // see no change.
            if (result is ResultBean.Success) {
                upgradeData.value = result.data
            }
        }
    }
}
