/*
 * Loads paged home-screen content from HomeRepository and publishes it to the UI through LiveData
 * plus the shared listBean list. Both public loaders funnel into the private getMainInfo(page): it
 * posts a loading status, fetches on the IO dispatcher, flattens the response into typed
 * HomeItemBean rows via transformData, then replaces or extends listBean and posts uiState and a
 * final status. mPageNum holds the next page to request and drives the refresh versus load-more
 * decisions. upgradeApk runs on its own and fills upgradeData.
 */
package com.quaranor.zhaocaimao.ui.home

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranor.zhaocaimao.LoadStatus
import com.quaranor.zhaocaimao.common.util.CollectionUtil
import com.quaranor.zhaocaimao.model.FeedData
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HeaderInfoDataBean
import com.quaranor.zhaocaimao.model.HomeDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.ResultBean
import com.quaranor.zhaocaimao.model.UpdateInfoBean
import com.quaranor.zhaocaimao.ui.base.BaseViewModel
import com.quaranor.zhaocaimao.ui.home.holder.FeedTitleDateBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(private val repository: HomeRepository) : BaseViewModel() {

    val mHomeFragmentState = MutableLiveData<Boolean>()

    val uiState = MutableLiveData<UiModel>()

    /**
     * Rows the list adapter renders; only page-1 loads clear it, later pages append to it.
     */
    val listBean = mutableListOf<Any>()

    val upgradeData: MutableLiveData<UpdateInfoBean?> = MutableLiveData()

    /**
     * Next page to request; set to page + 1 after each accepted load and reset to 1 by
     * getMainInfo().
     */
    private var mPageNum = 1

    // 刷新 / 加载更多的状态
    val loadStatusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()

    val headerInfoData = MutableLiveData<HeaderInfoDataBean?>()

    /**
     * Reads mPageNum when evaluated, not the page argument of the load in progress.
     */
    private val isFirst: Boolean
        get() = mPageNum == 1

    // 是否刷新
    private val isRefresh: Boolean
        get() = listBean.size > 0

    fun upgradeApk() {
        viewModelScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                repository.upgradeApk()
            }
            // Any non-Success result is dropped, so upgradeData keeps its previous value.
            if (result is ResultBean.Success) {
                upgradeData.value = result.data
            }
        }
    }

    data class UiModel(
        val isBannerSuccess: Boolean?,
        val isListSuccess: Boolean?,
        val isLastPage: Boolean?
    )

    /**
     * Row order is fixed: services, peer recommendations, banner, activities, recommend title,
     * optional main title, feed items, optional footer. The beans in iconList and companyList are
     * mutated in place.
     */
    private suspend fun transformData(homeDataBean: HomeDataBean): MutableList<HomeItemBean> {
        val result = mutableListOf<HomeItemBean>()
        // 服务标题
        if (!CollectionUtil.isEmpty(homeDataBean.iconList)) {
            homeDataBean.iconList?.forEach {
                it.iconStyle = 0
                // Uri.encode escapes the name so spaces or '&' cannot break the query string.
                it.jump = "zcm://jump/serverlist?login=0&title=${Uri.encode(it.name)}"
            }
            result.add(HomeItemBean("TitleImageHolder", "home_title_bg1"))
            result.add(HomeItemBean("HomeCategoryHolder", homeDataBean.iconList!!))
        }
        // 同行推荐
        if (!CollectionUtil.isEmpty(homeDataBean.companyList)) {
            homeDataBean.companyList?.forEach {
                it.iconStyle = 1
                it.jump = "zcm://jump/H5?url=https://h5.service.example/service-detail/?id=${it.cateId}"
            }
            result.add(HomeItemBean("TitleImageHolder", "home_title_bg2"))
            result.add(HomeItemBean("HomeCategoryHolder", homeDataBean.companyList!!))
        }
        // banner数据
        if (!CollectionUtil.isEmpty(homeDataBean.banners)) {
            result.add(HomeItemBean("HomeBannerHolder", homeDataBean.banners!!))
        }
        // 特色活动
        if (!CollectionUtil.isEmpty(homeDataBean.activiteList)) {
            result.add(HomeItemBean("HomeImageAreaHolder", homeDataBean.activiteList!!))
        }
        // 推荐标题
        result.add(HomeItemBean("TitleImageHolder", "home_title_bg3"))
        homeDataBean.recommendData?.let {
            // Only the first tag becomes the main title row; a null or empty tagList adds none.
            it.tagList?.firstOrNull()?.let { firstBean ->
                val mainTitle = firstBean.tabTitle
                val mainImg = firstBean.tabImg
                val mainId = firstBean.tabId
                result.add(
                    HomeItemBean(
                        "MainTitleHolder",
                        FeedTitleDateBean(
                            mainTitle,
                            mainImg,
                            mainId
                        )
                    )
                )
            }
            // 推荐数据
            it.feedData.forEach { feedItemDataBean ->
                result.add(HomeItemBean("HomeFeedHolder", feedItemDataBean))
            }
            // The recommend title above is always added, so a size above 1 means something else
            // was added too; a response with no sections and no feed items gets no footer. The
            // footer closes the last page only.
            if (result.size > 1 && isLastPage(it)) {
                result.add(
                    HomeItemBean(
                        "more",
                        FeedItemDataBean(title = "\u6ca1\u6709\u66f4\u591a\u6570\u636e")
                    )
                )
            }
        }
        return result
    }

    /**
     * The page is passed explicitly because mPageNum may change while this coroutine is suspended.
     */
    private fun getMainInfo(page: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            if (isFirst) {
                loadStatusLiveData.value = LoadStatus.REFRESH
            } else {
                loadStatusLiveData.value = LoadStatus.LOAD_MORE
            }

            val mainResult = withContext(Dispatchers.IO) {
                repository.getMainBean(page)
            }
            // Past this check mainResult is smart-cast to Success, so mainResult.data below is
            // available.
            if (mainResult !is ResultBean.Success) {
                if (isFirst) {
                    // Page 1 failing while rows are already shown reports COMPLETE, keeping the
                    // old content instead of an error screen.
                    if (isRefresh) {
                        loadStatusLiveData.value = LoadStatus.COMPLETE
                    } else {
                        loadStatusLiveData.value = LoadStatus.ERROR
                    }
                } else {
                    loadStatusLiveData.value = LoadStatus.ERROR_MORE
                }
                return@launch
            }
            val transFormData = withContext(Dispatchers.IO) {
                transformData(mainResult.data)
            }
            headerInfoData.value = mainResult.data.headerInfo
            // Page 1 is accepted only when it holds at least one real row (category, banner, image
            // area or feed item). For example, a response giving only a tag and an empty feed
            // yields [TitleImageHolder, MainTitleHolder], falls to the else branch and reports
            // EMPTY on an empty list.
            if (page != 1 || transFormData.any { it.type != "TitleImageHolder" && it.type != "MainTitleHolder" && it.type != "more" }) {
                // A load of page 1 replaces listBean; a later page appends its feed items (and
                // the footer of the last page). Either sets mPageNum to the page after the one asked
                // for, so overlapping loads neither repeat nor skip a page.
                if (page == 1) {
                    listBean.clear()
                    listBean.addAll(transFormData)
                } else {
                    // Later pages drop the title and section rows that transformData rebuilds on
                    // every page.
                    listBean.addAll(transFormData.filter { it.type == "HomeFeedHolder" || it.type == "more" })
                }
                mPageNum = page + 1
                // With no recommendData the list is treated as finished, so load-more stops.
                uiState.value = UiModel(null, true, mainResult.data.recommendData?.let { isLastPage(it) } ?: true)

                loadStatusLiveData.value = LoadStatus.COMPLETE
            } else {
                if (isFirst) {
                    if (isRefresh) {
                        loadStatusLiveData.value = LoadStatus.COMPLETE
                    } else {
                        loadStatusLiveData.value = LoadStatus.EMPTY
                    }
                } else {
                    // A later page with no rows ends quietly as COMPLETE, without an error.
                    loadStatusLiveData.value = LoadStatus.COMPLETE
                }
            }
        }
    }

    /**
     * For example, pageNum 2, pageSize 10 and totalCount 20 gives 20 >= 20, so it is the last
     * page; a totalCount of 25 gives false.
     */
    private fun isLastPage(feedData: FeedData): Boolean = feedData.pageNum * feedData.pageSize >= feedData.totalCount

    fun getMainInfo() {
        // Resetting first makes isFirst true, so the load posts REFRESH and its success replaces
        // listBean.
        mPageNum = 1
        getMainInfo(mPageNum)
    }

    fun getMainInfoMore() {
        // Uses the stored next page, so two calls before the first finishes request the same page.
        getMainInfo(mPageNum)
    }
}
