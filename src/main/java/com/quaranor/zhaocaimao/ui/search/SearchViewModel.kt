/*
 * Drives the search screen. getData and getSearchResultData fetch through the repository on the IO
 * dispatcher and post to LiveData on the main thread, posting null for any non-success result. One
 * convertData overload reshapes landing data into history and hot-search sections plus up to two
 * recommendation lists. The other wraps result items into typed rows. Both are pure reshaping, and
 * neither fetch method calls them.
 */
package com.quaranor.zhaocaimao.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.common.util.SearchHistoryUtils
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.purchasedservices.EmptyDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel(private val repository: SearchRepository) : BaseViewModel() {
    var mSearchKeyWord: String = ""

    val mSearchData = MutableLiveData<SearchData>()

    val mDataList = mutableListOf<Any>()

    /**
     * Holds the latest search result, or null after a failed request.
     */
    val mDataListResultLiveData = MutableLiveData<SearchResultData>()

    fun convertData(searchData: SearchData): SearchData {

        // History is read on every call, so the first section shows whatever is stored at
        // conversion time.
        val searchHistoryList = SearchHistoryUtils.getSearchHistoryList()

        val list = mutableListOf<HotSearchItem>()
        for (item in searchHistoryList) {
            list.add(
                HotSearchItem(
                    null,
                    item
                )
            )
        }

        // Replaces hotSearchList1 with exactly two sections in fixed order: history first, then
        // hot searches. History strings are wrapped as HotSearchItem with a null first argument.
        searchData.hotSearchList1 = mutableListOf(
            TitleFlowLayoutDataBean(
                pic = "search_history_icon",
                title = SEARCH_HISTORY,
                list = list,
            ),
            TitleFlowLayoutDataBean(
                pic = "hot_icon",
                title = "热门搜索",
                list = searchData.hotSearchList,
            ),
        )
        // Collects zero to two sections. An empty source list skips its section, so lists may end
        // up empty.
        val re = mutableListOf<HotListDataBean>()
        //为搜索推荐做准备
        if (searchData.searchRecommendData.isNotEmpty()) {
            val searchRecommendData = searchData.searchRecommendData
            // Mutates the incoming items in place, giving each one a deep link that embeds its id.
            searchRecommendData.forEach {
                it.action = "zcm://jump/H5?url=https://h5.app.example/service-detail/?id=" + it.id
            }
            re.add(
                HotListDataBean(
                    title = "推荐服务",
                    pic = "search_recommend_icon.png",
                    id = null,
                    action = null,
                    list = searchRecommendData
                )
            )
        }

        //为热门服务做准备
        if (searchData.hotRecommendData.isNotEmpty()) {
            val hotRecommendData = searchData.hotRecommendData
            hotRecommendData.forEach {
                it.action = "zcm://jump/H5?url=https://h5.app.example/service-detail/?id=" + it.id
            }
            re.add(
                HotListDataBean(
                    title = "热门服务",
                    pic = "search_recommend_icon.png",
                    id = null,
                    action = null,
                    list = hotRecommendData
                )
            )
        }
        searchData.lists = re
        return searchData
    }

    fun getData() {

        viewModelScope.launch(Dispatchers.Main) {
            val job = withContext(Dispatchers.IO) {
                repository.getResult()
            }
            // Any result other than Success publishes null, so observers must treat null as a
            // failed load.
            if (job is ResultBean.Success) {
                mSearchData.value = job.data
            } else {
                mSearchData.value = null
            }
        }
    }

    /**
     * Example: cardTypes searchResultMixType and other give a multi-image row, a list row and then
     * a trailing more row. Null or empty input gives only EmptyDataBean, so the result is never
     * empty.
     */
    fun convertData(data: List<FeedItemDataBean>?): List<Any> {
        val listData = mutableListOf<Any>()
        data?.let {
            for (item in data) {
                if (item.cardType == "searchResultMixType") {
                    listData.add(HomeItemBean("MultiImageFeedHolder", item))
                } else {
                    listData.add(HomeItemBean("SEARCH_LIST_TYPE", item))
                }
            }
        }

        if (listData.isNotEmpty()) {
            listData.add(HomeItemBean("more", FeedItemDataBean()))
        } else {
            listData.add(EmptyDataBean())
        }

        return listData
    }

    fun getSearchResultData(type: String, keyword: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val job = withContext(Dispatchers.IO) {
                repository.getResultResult(type, keyword)
            }
            // Follows the same pattern as getData: success publishes the data, and anything else
            // publishes null.
            if (job is ResultBean.Success) {
                mDataListResultLiveData.value = job.data
            } else {
                mDataListResultLiveData.value = null
            }
        }
    }
}
