/*
 * Loads one page of business data for a category, rewrites the jump links on its icons and feed
 * items, and publishes the bean through businessDataBean while loadStatusLiveData reports
 * progress. The public getBusinessData resets the page counter to 1 and starts the private
 * request; isFirst reads that counter to choose refresh or load-more statuses.
 */
package com.quaranor.zhaocaimao.ui.business

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.LoadStatus
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.view.gridview.CategoryIconList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 商家页数据：分页请求数据，处理跳转链接后通过 LiveData 发出
 */
class BusinessViewModel(private val repository: BusinessRepository) : BaseViewModel() {

    //loadStatusLiveData 刷新加载的状态管理
    val loadStatusLiveData = MutableLiveData<LoadStatus>()


    data class UiModel(
        //ListSuccess 列表加载数据是否成功
        val isListSuccess: Boolean?, val isLastPage: Boolean?
    )

    data class LoadingModel(val loadingMsg: String = "", val showLoading: Boolean)

    private val _mListBean = mutableListOf<Any>()

    private var mPageNum = 1

    val listData: MutableList<Any>
        get() = _mListBean

    val businessDataBean = MutableLiveData<BusinessDataBean?>()

    /**
     * Sets each icon to style 1 and builds its category link, gives each feed item a details link
     * from its id, then sets the modified bean as the value; null lists are skipped.
     */
    private fun dataWrapper(data: BusinessDataBean) {
        businessDataBean.apply {
            data.iconList?.forEach {
                it.iconStyle = 1
                // The name is URI-encoded so characters like & stay inside the query value, e.g.
                // cateId 12, name A&B gives cateId=12&name=A%26B.
                it.jump = "zcm://jump/cateList?login=1&cateId=${it.cateId}&name=${Uri.encode(it.name)}"
            }
            data.feedData?.feedList?.dataList?.forEach {
                it.action = "zcm://jump/services_details?login=1&infoId=${it.id}"
            }
            value = data
        }
    }

    private fun getBusinessData(categoryId: String, pageNum: String) {
        // Runs on Main so LiveData values can be set directly; only the repository call moves to
        // IO.
        viewModelScope.launch(Dispatchers.Main) {
            loadStatusLiveData.value =
                if (isFirst()) LoadStatus.REFRESH else LoadStatus.LOAD_MORE
            val data = withContext(Dispatchers.IO) {
                repository.getBusinessData(
                    categoryId,
                    pageNum
                )
            }
            when (data) {
                is ResultBean.Success -> {
                    dataWrapper(data.data)
                    // A success without feedData counts as no data; only a page with feed data
                    // advances mPageNum, after which isFirst is false.
                    if (data.data.feedData != null) {
                        if (isFirst()) {
                            _mListBean.clear()
                        }
                        mPageNum++
                        loadStatusLiveData.value = LoadStatus.COMPLETE
                    } else { //没有数据
                        if (isFirst()) {
                            loadStatusLiveData.value =
                                if (isRefresh()) LoadStatus.COMPLETE else LoadStatus.EMPTY
                        } else {
                            loadStatusLiveData.value = LoadStatus.COMPLETE
                        }
                    }
                }
                else -> {
                    // Failure publishes null, so observers no longer hold the previous bean.
                    businessDataBean.value = null
                    if (isFirst()) {
                        loadStatusLiveData.value =
                            if (isRefresh()) LoadStatus.COMPLETE else LoadStatus.ERROR
                    } else {
                        loadStatusLiveData.value = LoadStatus.ERROR_MORE
                    }
                }

            }
        }
    }

    fun getBusinessData(categoryId: String) {
        mPageNum = 1
        getBusinessData(categoryId, "$mPageNum")
    }

    //刷新标志
    internal fun isFirst(): Boolean {
        return mPageNum == 1
    }

    /**
     * True once listData holds items; on a first page this turns an empty or failed result into
     * COMPLETE instead of EMPTY or ERROR.
     */
    internal fun isRefresh(): Boolean {
        return _mListBean.size > 0
    }
}
