/*
 * Shows one business feed in a RecyclerView and loads it through BusinessItemViewModel. initData
 * reads the feed item from the arguments, and its id selects which data is fetched, with "1" used
 * when there is none. onResume starts the first request once, and requestData and requestMoreData
 * let a parent start a refresh or the next page and pass a status callback. The adapter renders
 * the view model's listData list directly and redraws when mUiStatus emits true.
 * loadStatusLiveData is forwarded to the stored callbacks and to the loading view, and all videos
 * are released on pause and destroy.
 */
package com.quaranor.zhaocaimao.ui.business

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaranor.zhaocaimao.LoadStatus
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.showToastK
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.business.holder.BusinessEmptyHolder
import com.quaranor.zhaocaimao.ui.business.holder.MultiImageFeedHolder
import com.quaranor.zhaocaimao.ui.business.holder.OneVideoFeedHolder
import com.quaranor.zhaocaimao.ui.message.MessageMoreHolder
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.business_item_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bundle key under which the FeedItemDataBean argument is passed as a Parcelable.
 */
const val BusinessItemFragment_key = "BusinessItemFragment_key"

class BusinessItemFragment : BaseVMFragment<BusinessItemViewModel>(), ItemFragmentListener {

    private val mViewModel: BusinessItemViewModel by viewModel()
    private var itemInfo: FeedItemDataBean? = null
    private var mAdapter: SugarAdapter? = null
    /**
     * Each callback holds only the most recent one passed in, and both receive every status the
     * observer forwards.
     */
    private var mMoreRequestCallBack: ((status: LoadStatus) -> Unit)? = null
    private var mRequestCallBack: ((status: LoadStatus) -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.business_item_fragment
    }

    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rv_list.layoutManager = linearLayoutManager
        // The adapter is built on mViewModel.listData itself, so it shows whatever the view model
        // has placed in that list when notifyDataSetChanged runs.
        mAdapter = SugarAdapter.Builder.with(mViewModel.listData)
            .add(MultiImageFeedHolder::class.java)
            .add(BusinessEmptyHolder::class.java)
            .add(OneVideoFeedHolder::class.java)
            .add(MessageMoreHolder::class.java)
            .build()
        mAdapter?.addDispatcher(
            HomeItemBean::class.java,
            object : SugarAdapter.Dispatcher<HomeItemBean>() {
                // Chooses a holder from HomeItemBean.type: for example "type2" gives
                // OneVideoFeedHolder, and any other value, including null, gives
                // BusinessEmptyHolder.
                override fun dispatch(data: HomeItemBean): Class<out SugarHolder<*>> {
                    return when (data.type) {
                        "type1" -> {
                            MultiImageFeedHolder::class.java
                        }
                        "more" -> {
                            MessageMoreHolder::class.java
                        }
                        "type2" -> {
                            OneVideoFeedHolder::class.java
                        }
                        else -> {
                            BusinessEmptyHolder::class.java
                        }
                    }
                }
            })
        rv_list.adapter = mAdapter
        default_loading_view.setOnRetryButtonClickListener {
            // Retry reloads only while the list is still empty, so a failed page after content has
            // loaded does not restart the first page.
            if (mViewModel.listData.isEmpty()) {
                mViewModel.getBusinessData((itemInfo?.id ?: "1"))
            }
        }
    }

    override fun initData() {
        itemInfo = arguments?.getParcelable("BusinessItemFragment_key")
    }

    override fun onResume() {
        super.onResume()
        // The flag lives in the view model, so later resumes do not refetch unless that flag is
        // reset.
        if (!mViewModel.mFirstRequested) {
            mViewModel.mFirstRequested = true
            mViewModel.getBusinessData(itemInfo?.id ?: "1")
        }
    }

    override fun startObserve() {

        mViewModel.mUiStatus.observe(this, Observer {
            // Only true redraws the list, and false leaves the current rows in place.
            if (it) {
                mAdapter?.notifyDataSetChanged()
            }
        })
        mViewModel.loadStatusLiveData.observe(this, Observer {
            when (it) {
                LoadStatus.REFRESH -> {
                    mMoreRequestCallBack?.invoke(it)
                    mRequestCallBack?.invoke(it)
                }
                LoadStatus.LOAD_MORE -> {
                    mMoreRequestCallBack?.invoke(it)
                    mRequestCallBack?.invoke(it)
                }
                //请求完成
                LoadStatus.COMPLETE -> {
                    mMoreRequestCallBack?.invoke(it)
                    mRequestCallBack?.invoke(it)
                    default_loading_view?.dissMissLoadingView()
                }
                //加载更多失败
                LoadStatus.ERROR_MORE -> {
                    // Failures are passed to the parent as COMPLETE so that its refresh or
                    // load-more indicator stops. The error itself is shown here as a toast for
                    // paging, or as the error view for a first load.
                    mMoreRequestCallBack?.invoke(LoadStatus.COMPLETE)
                    mRequestCallBack?.invoke(LoadStatus.COMPLETE)
                    showToastK(R.string.fail_server)
                }
                //数据请求失败
                LoadStatus.ERROR -> {
                    mMoreRequestCallBack?.invoke(LoadStatus.COMPLETE)
                    mRequestCallBack?.invoke(LoadStatus.COMPLETE)
                    default_loading_view?.showDataErrorStatus()
                }
                //更多没数据
                LoadStatus.EMPTY_MORE -> {
                    mMoreRequestCallBack?.invoke(it)
                    mRequestCallBack?.invoke(it)
                }
                //空数据
                LoadStatus.EMPTY -> {
                    // An empty result is also passed on as COMPLETE, and the no-data view tells
                    // the user there is nothing to show.
                    mMoreRequestCallBack?.invoke(LoadStatus.COMPLETE)
                    mRequestCallBack?.invoke(LoadStatus.COMPLETE)
                    default_loading_view?.showNoDataStatus()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases players from every holder when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        // Stops and releases playback whenever the fragment leaves the foreground.
        super.onPause()
        GSYVideoManager.releaseAllVideos()
    }

    override fun requestMoreData(callBack: (status: LoadStatus) -> Unit) {
        // The next page is requested for the same item id, and the callback is stored to hear the
        // resulting load statuses.
        mViewModel.getBusinessDataMore(itemInfo?.id ?: "1")
        mMoreRequestCallBack = callBack
    }

    override fun requestData(callBack: (status: LoadStatus) -> Unit) {
        mViewModel.getBusinessData(itemInfo?.id ?: "1")
        mRequestCallBack = callBack
    }
}
