/*
 * Provides the settings screen's update check and logout, each run in a coroutine that sets
 * LOADING, calls UpdateRepository on the IO dispatcher and then acts on the ResultBean back in the
 * launching context. Observers read mLoadStatus for progress, mUpgradeData for an available
 * upgrade and mMsg for messages.
 */
package com.quaranor.zhaocaimao.ui.settings

import androidx.lifecycle.MutableLiveData
import com.quaranor.zhaocaimao.SimpleLoadStatus
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.UpdateInfoBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.home.UpdateRepository
import com.quaranor.zhaocaimao.ui.login.LoginInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsViewModel(val repository: UpdateRepository) : BaseViewModel() {
    val mLoadStatus = MutableLiveData<SimpleLoadStatus>()
    val mUpgradeData = MutableLiveData<UpdateInfoBean>()

    /**
     * 请求后台检测升级
     */
    fun checkForUpdates() {
        launch {
            mLoadStatus.value = SimpleLoadStatus.LOADING
            // withContext suspends until the repository returns, then resumes in the caller's
            // context before LiveData values are assigned.
            when (val bean = withContext(Dispatchers.IO) {
                repository.upgradeApk()
            }) {
                is ResultBean.Success -> {
                    // A null or empty newVersion means no upgrade, so the server message is shown
                    // and mUpgradeData is left unchanged.
                    if (bean.data.newVersion.isNullOrEmpty()) {
                        mMsg.value = bean.msg
                    } else {
                        mUpgradeData.value = bean.data
                    }

                    mLoadStatus.value = SimpleLoadStatus.COMPLETE
                }
                is ResultBean.Error -> {
                    // Failure publishes the exception's message, then marks ERROR.
                    mMsg.value = bean.exception.message
                    mLoadStatus.value = SimpleLoadStatus.ERROR
                }
            }
        }
    }

    /**
     * 退出登录，销毁登录态
     */
    fun destroyLoginInfo() {
        launch {
            // Marks loading before the IO call, as checkForUpdates does.
            mLoadStatus.value = SimpleLoadStatus.LOADING
            when (val bean = withContext(Dispatchers.IO) {
                repository.destroyLoginInfo(LoginInfoBean())
            }) {
                is ResultBean.Success -> {
                }
                is ResultBean.Error -> {
                }
                else -> {

                }
            }
        }
    }
}
