/*
 * Builds a category detail screen with a horizontally snapping banner and line indicator above a
 * vertical feed list. initView reads the category id and title from the intent, then sets up the
 * banner, the refresh layout and the list, in that order. Both adapters are built over collections
 * owned by the view model (banners and listBean), so new data is shown by changing those
 * collections and notifying the adapters, not by swapping adapters. LoadLayoutManager connects
 * refresh and load-more to getDetailsListData and follows loadStatusLiveData. startObserve copies
 * each delivered bean's banners into the view model and redraws both lists.
 */
package com.quaranor.zhaocaimao.ui.detailsList

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.CollectionUtil
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.base.LoadLayoutManager
import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import com.quaranor.zhaocaimao.ui.home.holder.HomeBannerItemHolder
import com.quaranor.zhaocaimao.ui.message.MessageMoreHolder
import com.quaranor.zhaocaimao.view.banner.SmoothHandler
import com.quaranor.zhaocaimao.view.gridview.RVLinePageIndicator
import com.quaranor.zhaocaimao.view.sugaradapter.BannerAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import kotlinx.android.synthetic.main.activity_details_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/cateList")
class DetailsListActivity : BaseVMActivity<DetailsListViewModel>() {
    /**
     * Resolved lazily through Koin, so it is first created when initView touches it.
     */
    private val mViewModel: DetailsListViewModel by viewModel()

    private var mSugarAdapter: SugarAdapter? = null
    private var mBannerAdapter: BannerAdapter? = null

    /**
     * Stays null until initBanner wraps the banner RecyclerView, and is started only in
     * setBannerData.
     */
    private var mSmoothHandler: SmoothHandler? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_details_list
    }

    override fun initView() {
        // A missing extra becomes an empty id. It must be set here, before initRecyclerView
        // enables the first automatic refresh that fetches with this id.
        mViewModel.categoryId = intent.extras?.getString("cateId") ?: ""
        initTitleBar(intent.extras?.getString("name") ?: "服务详情")
        initBanner()
        initRefreshLayout()
        initRecyclerView()
    }

    override fun initData() {
    }

    override fun startObserve() {
        // Only banners are read from the bean here. The feed adapter shows mViewModel.listBean, so
        // notifyDataSetChanged redraws whatever that list holds at this point.
        mViewModel.data.observe(this, Observer<DetailsListBean> { bean ->
            setBannerData(bean.banners)
            mSugarAdapter?.notifyDataSetChanged()
        })
    }

    private fun initRefreshLayout() {
        // Pull-down refresh is off and only bottom load-more is on. Data therefore arrives from
        // the first automatic refresh and from later load-more calls.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setHeaderInsetStart(40f)
        refresh_layout.setEnableFooterTranslationContent(true)
        refresh_layout.setEnableScrollContentWhenLoaded(false)
        refresh_layout.setEnableLoadMore(true)
    }


    private fun initRecyclerView() {
        mSugarAdapter = SugarAdapter.Builder
            .with(mViewModel.listBean)
            .add(MessageMoreHolder::class.java)
            .add(MultiImageFeedHolder::class.java)
            .build()
        // Each item class maps to one holder: HomeFeedItemBean uses MultiImageFeedHolder and
        // HomeItemBean uses MessageMoreHolder. Both holders are registered with add above, so the
        // adapter can create either one.
        mSugarAdapter?.addDispatcher(
            HomeFeedItemBean::class.java,
            object : SugarAdapter.Dispatcher<HomeFeedItemBean>() {
                override fun dispatch(data: HomeFeedItemBean): Class<out SugarHolder<out Any>> {
                    return MultiImageFeedHolder::class.java
                }
            }

        )
        mSugarAdapter?.addDispatcher(
            HomeItemBean::class.java,
            object : SugarAdapter.Dispatcher<HomeItemBean>() {
                override fun dispatch(data: HomeItemBean): Class<out SugarHolder<out Any>> {
                    return MessageMoreHolder::class.java
                }
            }

        )

        activity_details_recycler_view.adapter = mSugarAdapter
        activity_details_recycler_view.layoutManager = LinearLayoutManager(activity_details_recycler_view.context)
        // The refresh and load-more listeners call the same getDetailsListData. Which page it
        // requests depends on state kept in the view model.
        LoadLayoutManager()
            .setRefreshLayout(refresh_layout)
            .setRecyclerView(activity_details_recycler_view)
            .setDefaultLoadingView(default_loading_view)
            .setFirstAutoRefresh(true)
            .setLoadStatusLiveData(this, mViewModel.loadStatusLiveData)
            .setOnRefreshListener(object : LoadLayoutManager.OnRefreshListener {
                override fun onRefresh() {
                    mViewModel.getDetailsListData()
                }

            })
            .setOnLoadListener(object : LoadLayoutManager.OnLoadMoreListener {
                override fun onLoadMore() {
                    mViewModel.getDetailsListData()
                }
            }).build()
    }


    private fun initBanner() {
        mBannerAdapter =
            BannerAdapter.Builder.with(mViewModel.banners).add(HomeBannerItemHolder::class.java).build()
        val mBannerRecyclerView = activity_details_list_banner
        mBannerRecyclerView.adapter = mBannerAdapter
        val indicator = activity_details_list_banner_indicator
        // The view is checked for null, so the indicator setup is skipped when the layout has no
        // indicator.
        if (indicator != null) {
            indicator.setIndicatorMode(2)
            indicator.setCurrentPageModuloMode()
            indicator.setSelectedColor(Color.parseColor("#FF3C08"))
            indicator.setUnselectedColor(Color.parseColor("#E5E5E5"))
            indicator.setLineWidth(40f)
            indicator.setOnPageChangeListener(object : RVLinePageIndicator.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                }
            })
        }
        mBannerRecyclerView?.let {
            val l = LinearLayoutManager(it.context)
            l.orientation = RecyclerView.HORIZONTAL
            it.layoutManager = l
            // SmoothHandler gets the same banner RecyclerView, and PagerSnapHelper makes each
            // swipe settle on one banner.
            mSmoothHandler = SmoothHandler(mBannerRecyclerView)
            PagerSnapHelper().attachToRecyclerView(it)
        }
    }

    private fun setBannerData(banners: List<BannerItemDataBean>) {
        // An empty or missing list hides the banner and its indicator. mViewModel.banners keeps
        // its old entries.
        if (CollectionUtil.isEmpty(banners)) {
            activity_details_list_banner_indicator.visibility = View.GONE
            activity_details_list_banner.visibility = View.GONE
        } else {
            activity_details_list_banner_indicator.visibility = View.VISIBLE
            activity_details_list_banner.visibility = View.VISIBLE


            // Clearing and refilling the list keeps the same instance the banner adapter was built
            // with. Replacing it would leave the adapter showing the old list.
            mViewModel.banners.clear()
            mViewModel.banners.addAll(banners)

            activity_details_list_banner_indicator?.let {
                // The count is set from the refilled list before the indicator binds to the banner
                // view. For example, 3 banners give 3 indicator segments, starting at position 0.
                it.setCount(mViewModel.banners.size)
                it.setRecyclerView(activity_details_list_banner, 0)
            }
            // Auto-scrolling starts only after the banner list has been refilled.
            mSmoothHandler?.start()
            mBannerAdapter?.notifyDataSetChanged()
        }
    }

}
