/*
 * Loads one category's feed page by page and keeps the rows the list shows, publishing load
 * progress through loadStatusLiveData. getDetailsListData runs on the main thread and only calls
 * repository.getCategoryFeed on IO. Each non-empty page is appended to _mListBean, with a single
 * "more" footer kept last, and pageNum is advanced. Empty or failed results change only the
 * status, not the list.
 */
package com.quaranor.zhaocaimao.ui.detailsList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.LoadStatus
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.ZcmAction
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailsListViewModel(private val repository: DetailsListRepository) : BaseViewModel() {

    /**
     * Next page to request, starting at 1. It only advances after a non-empty page, so setting it
     * back to 1 makes the next load replace the list instead of appending to it.
     */
    var pageNum: Int = 1

    /**
     * Passed with pageNum to getCategoryFeed on every load.
     */
    var categoryId = ""

    // 当前页面的UI状态
    val data = MutableLiveData<DetailsListBean>()

    val banners = mutableListOf<BannerItemDataBean>()

    val loadStatusLiveData = MutableLiveData<LoadStatus>()

    /**
     * Mixed rows: feed items followed by one HomeItemBean footer of type "more". It is exposed
     * read-only through listBean.
     */
    private val _mListBean = mutableListOf<Any>()
    val listBean: List<Any> get() = _mListBean

    private fun isFirst(): Boolean {
        return pageNum == 1
    }

    /**
     * True when rows from an earlier load are still held, so an empty or failed first-page reload
     * keeps showing them with COMPLETE instead of switching to EMPTY or ERROR.
     */
    private fun isRefresh(): Boolean{
        return _mListBean.size>0
    }


    fun getDetailsListData(){
        // Runs on Main so the LiveData can be set directly through value; only the repository call
        // moves to IO.
        viewModelScope.launch(Dispatchers.Main) {
            if(isFirst()) {
                loadStatusLiveData.value = LoadStatus.REFRESH
            } else {
                loadStatusLiveData.value = LoadStatus.LOAD_MORE
            }

            when(val result = withContext(Dispatchers.IO) { repository.getCategoryFeed(this@DetailsListViewModel.pageNum.toString(),this@DetailsListViewModel.categoryId) }) {
                is ResultBean.Success -> {
                    // Every returned item gets a jump action built from its id, so an item with id
                    // 42 ends with infoId=42.
                    result.data.dataList?.onEach { feedItemDataBean->
                        feedItemDataBean.action = ZcmAction("", "zcm://jump/services_details?login=1&infoId=${feedItemDataBean.id}", "", "")
                    }
                    if (!result.data.dataList.isNullOrEmpty()) {
                        if (isFirst()) {
                            _mListBean.clear()
                        }

                        // The footer is removed before appending so that it stays last. [a, b,
                        // more] plus the page [c] becomes [a, b, c, more].
                        val lastBean =
                            _mListBean.lastOrNull() as? HomeItemBean
                        if(lastBean?.type == "more") {
                            _mListBean.removeAt(_mListBean.size - 1)
                        }
                        _mListBean.addAll(result.data.dataList!!)

                        // 处理更多
                        if(_mListBean.isNotEmpty()) {
                            val lastBean =
                                _mListBean.lastOrNull() as? HomeItemBean
                            if (lastBean?.type != "more") {
                                _mListBean.add(
                                    HomeItemBean(
                                        "more",
                                        FeedItemDataBean(title = "已展示全部～")
                                    )
                                )
                            }
                        }
                        // For example, after page 1 succeeds, the next call asks for page 2.
                        pageNum += 1
                        data.postValue(result.data)
                        loadStatusLiveData.value = LoadStatus.COMPLETE
                    } else {
                        if (isFirst()) {
                            // 第一页
                            if (isRefresh()) {
                                loadStatusLiveData.value = LoadStatus.COMPLETE
                            } else {
                                loadStatusLiveData.value = LoadStatus.EMPTY
                            }
                        } else {
                            // 加载更多
                            loadStatusLiveData.value = LoadStatus.EMPTY_MORE
                        }
                    }
                }
                else -> {
                    // Failure follows the empty case: ERROR_MORE for later pages, and ERROR only
                    // when nothing is already shown.
                    if (isFirst()) {
                        if (isRefresh()) {
                            loadStatusLiveData.value = LoadStatus.COMPLETE
                        } else {
                            loadStatusLiveData.value = LoadStatus.ERROR
                        }
                    } else {
                        loadStatusLiveData.value = LoadStatus.ERROR_MORE
                    }
                }
            }
        }
    }
}
