/*
 * Loads paged business feed items through BusinessRepository on the IO dispatcher and flattens
 * them into one shared list of HomeItemBean rows for a list UI. The public entry points either
 * reset or keep the page counter in mPageNum, then the private loader does the work. It posts a
 * LoadStatus before the request and another after it, chosen by whether this is the first page and
 * whether rows are already held. Successful non-empty pages advance the counter, and a "more"
 * footer row is appended when the list size matches the reported count.
 */
package com.quaranor.zhaocaimao.ui.business

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.LoadStatus
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BusinessItemViewModel (
    private val repository: BusinessRepository
    ) : BaseViewModel() {
    val requestResult = MutableLiveData<Boolean>()
    val mUiStatus = MutableLiveData<Boolean>()
    val loadStatusLiveData = MutableLiveData<LoadStatus>()
    var mFirstRequested: Boolean = false

    private var mPageNum: Int = 1
    private var mJob: Job? = null
    /**
     * Backing list shared by dataWrapper and addMoreItem. It is cleared only when a first page
     * returns data, so on refresh the old rows stay visible until replacements arrive.
     */
    private val _mListBean : MutableList<Any> = mutableListOf()

    val listData: MutableList<Any> get() = _mListBean

    /**
     * Each item gets a detail jump action built from its id, then is wrapped as "type2" when it
     * has a non-empty video URL, else as "type1". A null list adds nothing.
     */
    private fun dataWrapper(list: List<FeedItemDataBean>?){
        list?.run {
            for (i in this) {
                i.action = "zcm://jump/services_details?login=1&infoId=" + i.id
                if (i.videoUrl?.isNotEmpty() == true) {
                    _mListBean.add(HomeItemBean("type2", i))
                } else {
                    _mListBean.add(HomeItemBean("type1", i))
                }
            }
        }
    }


    private fun getBusinessData(categoryId:String, pageNum: String){
        // Runs on Main so LiveData values can be set directly, and only the repository call moves
        // to IO.
        mJob = viewModelScope.launch(Dispatchers.Main) {
            if (isFirst()) {
                loadStatusLiveData.value = LoadStatus.REFRESH
            } else {
                loadStatusLiveData.value = LoadStatus.LOAD_MORE
            }
            val result = withContext(Dispatchers.IO) {
                repository.getBusinessData(categoryId, pageNum)
            }
            when (result) {
                is ResultBean.Success -> {
                    // hasData is false when any level of the chain is null, as well as for an
                    // empty list.
                    var hasData = result.data.feedData?.feedList?.dataList?.isNotEmpty() == true
                    mUiStatus.value = hasData
                    if(hasData) {
                        if(isFirst()) {
                            _mListBean.clear()
                        }
                        // The page number advances only on non-empty pages, so a failed or empty
                        // load-more retries the same page next time.
                        mPageNum++
                        val dataList = result.data.feedData?.feedList?.dataList
                        dataWrapper(dataList)
                        addMoreItem(result.data.feedData?.feedList)
                        loadStatusLiveData.value = LoadStatus.COMPLETE
                    }else if(isFirst()) {
                        if (isRefresh()) {
                            loadStatusLiveData.value = LoadStatus.COMPLETE
                        } else {
                            loadStatusLiveData.value = LoadStatus.EMPTY
                        }
                    }else{
                        loadStatusLiveData.value = LoadStatus.EMPTY_MORE
                    }
                }
                else -> {
                    // Same first-page split as the empty case: ERROR is shown only when no rows
                    // are held yet.
                    if(isFirst()) {
                        if (isRefresh()) {
                            loadStatusLiveData.value = LoadStatus.COMPLETE
                        } else {
                            loadStatusLiveData.value = LoadStatus.ERROR
                        }
                    }else{
                        loadStatusLiveData.value = LoadStatus.ERROR_MORE
                    }
                }
            }
        }
    }

    /**
     * Adds the footer only when countSize equals the current row count and the last row is a
     * HomeItemBean not already typed "more". For example, countSize 10 with 10 rows adds an 11th
     * row.
     */
    private fun addMoreItem(data: BusinessFeedData?){
        if(data?.countSize==(_mListBean.size)){
            val lastItem = _mListBean.lastOrNull() as? HomeItemBean
            if(lastItem != null && lastItem.type !="more") {
                _mListBean.add(HomeItemBean("more", FeedItemDataBean(title="没有更多数据")))
            }
        }
    }

    /**
     * Cancels any in-flight request and restarts from page 1, while existing rows stay until new
     * data arrives.
     */
    fun getBusinessData(categoryId: String) {
        mJob?.cancel()
        mPageNum = 1
        getBusinessData(categoryId, mPageNum.toString())
    }

    /**
     * Uses the current mPageNum, which already points at the next page after the last successful
     * load.
     */
    fun getBusinessDataMore(categoryId: String) {
        getBusinessData(categoryId, mPageNum.toString())
    }

    private fun isRefresh():Boolean{
        return _mListBean.size > 0
    }

    fun isFirst():Boolean{
        return mPageNum == 1
    }
}
