/*
 * Lets a fragment request first or further data, reporting the resulting LoadStatus via callback.
 */
package com.quaranor.zhaocaimao.ui.business

import com.quaranor.zhaocaimao.LoadStatus

/**
 * 请求数据和加载更多，结果状态通过回调返回
 */
interface ItemFragmentListener {

    fun requestData(callBack: (status: LoadStatus) -> Unit)

    fun requestMoreData(callBack: (status: LoadStatus) -> Unit)
}
