/*
 * Holds app-wide state in memory: a flag for the first opening of the publish page, and two
 * NonStickyLiveData channels that signal when the real-name authentication list or the personal
 * center should refresh. The setters use postValue, so they can be called from any thread and
 * observers get the value later on the main thread.
 */
package com.quaranor.zhaocaimao.service.variable

import android.content.Context
import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.facade.annotation.Route
import com.quaranor.zhaocaimao.common.util.NonStickyLiveData

@Route(path = "/service/variable")
class AppVariableService: IAppVariableService {

    /**
     * 是否是第一次打开发布页 默认true
     */
    var firstOpenPublish = true
    /**
     * 实名认证行为
     */
    private val refreshAuthenticationListData = NonStickyLiveData<Boolean>()

    /**
     * 是否刷新个人中心
     */
    private val refreshPersonalDataData = NonStickyLiveData<Boolean>()

    override fun getAppProcessVariableService() {

    }

    override fun init(context: Context) {

    }

    override fun getFirstPublishPage(): Boolean {
        return firstOpenPublish
    }

    override fun setFirstPublishPage(firstPublishPage: Boolean) {
        firstOpenPublish = firstPublishPage
    }

    override fun refreshAuthenticationList(): LiveData<Boolean> {
        return refreshAuthenticationListData
    }

    override fun setRefreshAuthenticationList(refresh: Boolean) {
        refreshAuthenticationListData.postValue(refresh)
    }

    override fun refreshPersonalData(): LiveData<Boolean> {
        return refreshPersonalDataData
    }

    override fun setRefreshPersonalData(refresh: Boolean) {
        refreshPersonalDataData.postValue(refresh)
    }

}
