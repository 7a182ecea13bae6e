/*
 * Builds a business page from BusinessViewModel data: a location header, a grid of hot-category
 * icons, a banner carousel, and a ViewPager of tabs that each hold a BusinessItemFragment. Each
 * non-null emission of businessDataBean redraws the header, icons and banner, then rebuilds the
 * tabs and their fragments, while a null emission hides the refresh layout. Pull-to-refresh and
 * load-more go through LoadLayoutManager to the fragment on the current tab, with results reported
 * back through loadStatusLiveData. Only refresh falls back to a whole-page reload when there are
 * no tabs. mItemFragmentList and mItemFragmentListener are filled together, so one pager position
 * indexes both.
 */
package com.quaranor.zhaocaimao.ui.business

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.service.login.LoginBean
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.base.LoadLayoutManager
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.ui.home.holder.BannerItemDataBean
import com.quaranor.zhaocaimao.ui.home.holder.HomeBannerItemHolder
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.LoadingView
import com.quaranor.zhaocaimao.view.banner.SmoothHandler
import com.quaranor.zhaocaimao.view.gridview.CategoryIconEntity
import com.quaranor.zhaocaimao.view.gridview.CategoryIconList
import com.quaranor.zhaocaimao.view.gridview.HomeCategoryViewPager
import com.quaranor.zhaocaimao.view.gridview.RVLinePageIndicator
import com.quaranor.zhaocaimao.view.sugaradapter.BannerAdapter
import com.quaranor.zhaocaimao.view.viewpager.BusinessNavigatorAdapter
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.MagicIndicator
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.CommonNavigator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.koin.androidx.viewmodel.ext.android.viewModel

class BusinessFragment : BaseVMFragment<BusinessViewModel>() {

    /**
     * Created in initBanner only when the banner RecyclerView is found, so every later use goes
     * through a safe call and does nothing if it is null.
     */
    private var mSmoothHandler: SmoothHandler? = null
    /**
     * Koin's viewModel delegate resolves the ViewModel lazily on first access, scoped to this
     * fragment.
     */
    val mViewModel by viewModel<BusinessViewModel>()
    /**
     * Parallel to mItemFragmentListener: entry i in both lists is the same BusinessItemFragment,
     * created in initItemFragmentList.
     */
    var mItemFragmentList = mutableListOf<Fragment>()
    var mItemFragmentListener = mutableListOf<ItemFragmentListener>()

    override fun initData() {}

    override fun initView() {

        requireView().findViewById<TextView>(R.id.business_location_text).run {
            // The check is true for a null or blank name, because null?.isBlank() yields null and
            // null != false. For example, null or "  " shows the default location string, while a
            // real name is shown as is.
            text = if (CitySelect.mCurrentCityData.name?.isBlank() != false) {
                getString(R.string.default_location_name)
            } else {
                CitySelect.mCurrentCityData.name
            }
        }

        // Request code 9 is what onActivityResult checks for when the city page returns.
        requireView().findViewById<View>(R.id.btn_change_city)?.setOnClickListener {
            //启动城市选择页面
            ARouter.getInstance().build("/jump/selectCity")
                .withString("login", "1")
                .navigation(activity, 9)
        }


        // Keeps the tab indicator in step with swipes; tab taps drive the pager the other way in
        // createNavigatorAdapter.
        requireView().findViewById<ViewPager>(R.id.business_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(R.id.business_tab_layout)?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })


        initBanner()
        // Pull-to-refresh is routed to refresh(), load-more to the current tab fragment, and the
        // ViewModel's load status drives the refresh and loading views.
        LoadLayoutManager().setRefreshLayout(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout))

                .setFirstAutoRefresh(true)
                .setDefaultLoadingView(requireView().findViewById(R.id.default_loading_view))
                .setLoadStatusLiveData(this, mViewModel.loadStatusLiveData)
                .setOnRefreshListener(object : LoadLayoutManager.OnRefreshListener {
                    override fun onRefresh() =refresh()
                }).setOnLoadListener(object : LoadLayoutManager.OnLoadMoreListener {
                    override fun onLoadMore() {
                        val position =  requireView().findViewById<ViewPager>(R.id.business_viewpager)?.currentItem
                        // Passes when the index is below the fragment count, then reads the
                        // listener at that same index. When no tab fragments exist this does
                        // nothing, so there is no whole-page fallback for load-more.
                        if (position != null && position<mItemFragmentList.size && position >= 0) {

                            if(mItemFragmentListener.isNotEmpty()){
                                // The index is safe because both lists are filled in the same
                                // loop, so the listener at the pager position belongs to the
                                // visible tab; the callback forwards the tab's load status to the
                                // shared LiveData.
                                mItemFragmentListener[position]?.requestMoreData{
                                    mViewModel.loadStatusLiveData.value = it
                                }

                                return
                            }
                        }


                    }
                }).build()


        // Runs after the LoadLayoutManager build, so these refresh-layout settings are applied on
        // top of whatever that setup did.
        initRefreshLayout()
        initFloatView()
    }

    /**
     * Reloads only the visible tab when one exists. With no tabs, mItemFragmentList is empty, so
     * for position 0 the test 0 < 0 fails and the whole page is fetched again instead.
     */
    private fun refresh(){
        val position =  requireView().findViewById<ViewPager>(R.id.business_viewpager)?.currentItem
        if (position != null && position<mItemFragmentList.size && position >= 0) {

            if(mItemFragmentListener.isNotEmpty()){
                // The tab reports its load status through the callback; the return skips the
                // whole-page reload.
                mItemFragmentListener[position]?.requestData{
                    mViewModel.loadStatusLiveData.value = it
                }

                return
            }
        }

        mViewModel.getBusinessData("1")
    }

    private fun initRefreshLayout() {
        // Load-more starts enabled here; setViewPagerNoData turns it and refresh off, and
        // setViewPagerData turns them back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setHeaderInsetStart(40f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableOverScrollBounce(false);//禁止越界拖动
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableFooterTranslationContent(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableScrollContentWhenLoaded(true)//是否在加载完成时滚动列表显示新的内容
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableAutoLoadMore(true)
    }

    private fun initBanner() {
        requireView().findViewById<RVLinePageIndicator>(R.id.business_banner_indicator)?.apply {
            // The indicator and the banner list both start hidden and are shown only by
            // initBusinessBanner when there are banners.
            visibility = View.GONE
            setIndicatorMode(2)
            setCurrentPageModuloMode()
            setSelectedColor(Color.parseColor("#FF3C08"))
            setUnselectedColor(Color.parseColor("#E5E5E5"))
            setLineWidth(40f)
            setOnPageChangeListener(object : RVLinePageIndicator.OnPageChangeListener {
                override fun onPageSelected(position: Int) {

                }
            })
        }


        //创建布局管理
        requireView().findViewById<RecyclerView>(R.id.business_category_banner)?.apply {
            this.visibility = View.GONE
            val layoutManager = LinearLayoutManager(this.context)
            //设置布局管理器
            layoutManager.orientation = RecyclerView.HORIZONTAL
            this.layoutManager = layoutManager
            // The handler is tied to this RecyclerView; it is started and stopped by the banner
            // data and by page visibility.
            mSmoothHandler = SmoothHandler(this)

        }

        //让Recyclerview像ViewPager一样有ringging的效果
        val pagerSnapHelper = PagerSnapHelper()
        // Makes the horizontal list settle on one banner at a time after a fling.
        pagerSnapHelper.attachToRecyclerView(requireView().findViewById(R.id.business_category_banner))
    }


    /**
     * 当页面被遮挡
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Banner auto-scroll and video rows run only while this page is shown.
        if (hidden) {
            mSmoothHandler?.stop()
            GSYVideoManager.releaseAllVideos()
        } else {
            mSmoothHandler?.start()
            //更新手动定位位置信息
            requireView().findViewById<TextView>(R.id.business_location_text).run {
                text = if (CitySelect.mCurrentCityData.name?.isBlank() != false) {
                    getString(R.string.default_location_name)
                } else {
                    CitySelect.mCurrentCityData.name
                }
            }

        }
    }

    override fun startObserve() {
        // Only a successful login reloads the page, while any logout emission reloads it.
        AppService.loginService?.loginFinishLiveData?.observe(this, object : Observer<LoginBean?> {
            override fun onChanged(t: LoginBean?) {
                if (t?.isLogin == true) {
                    mViewModel.getBusinessData("1")
                }
            }
        })


        AppService.loginService?.logoutFinishLiveData?.observe(this, object : Observer<LoginBean?> {
            override fun onChanged(t: LoginBean?) {
                mViewModel.getBusinessData("1")
            }
        })
        mViewModel.businessDataBean.observe(this, object : Observer<BusinessDataBean?> {
            override fun onChanged(t: BusinessDataBean?) {
                // Null data hides the whole refresh layout and returns early, leaving the header,
                // icons, banner and tabs as they were.
                if (null == t) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                    return
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                }
                // Tabs are built last; initItemFragmentList reads the ViewModel's current value
                // for each tab's argument rather than the t passed here.
                initBusinessHeader(t.headerInfo)
                initBusinessIconList(t.iconList)
                initBusinessBanner(t.banners)
                initBusinessTabList(t.feedData)
            }
        })


    }


    /**
     * 初始化顶部标题
     * @param businessHeader HeaderInfoDataBean?
     */
    private fun initBusinessHeader(businessHeader: HeaderInfoDataBean?) {
        // With no header info, the earlier location text, arrow and title stay in place.
        if (null == businessHeader) {
            return
        }

        val location = businessHeader?.location
        if (null != location) {
            requireView().findViewById<TextView>(R.id.business_location_text).run {
                text = if (location?.name?.isBlank() != false) {
                    getString(R.string.default_location_name)
                } else {
                    location?.name
                }
            }

            // A null or blank icon falls back to the bundled arrow drawable; otherwise the icon
            // string is parsed as a URI for the image view.
            if (location?.icon?.isBlank() != false) {
                requireView().findViewById<ImageView>(R.id.location_arrow)!!.setImageResource(R.drawable.town_name_loc_white)
            } else {
                requireView().findViewById<ImageView>(R.id.location_arrow)!!.setImageURI(Uri.parse(location?.icon))
            }
        }

        requireView().findViewById<TextView>(R.id.business_title_text).run {
            text = businessHeader.title.toString()
        }
    }


    /**
     * 初始化热门分类
     * @param iconList List<CategoryIconList>?
     */
    private fun initBusinessIconList(iconList: List<CategoryIconList>?) {
        //热门分类icon推荐视图
        requireView().findViewById<HomeCategoryViewPager>(R.id.business_category_view_pager).refreshBusViewData(
                CategoryIconEntity().apply {
                    // The list is passed on as is, including null; the category pager decides how
                    // to show it.
                    this.iconList = iconList
                }
        )

    }

    //Banner
    private fun initBusinessBanner(banners: List<BannerItemDataBean>?) {

        //广告Banner视图
        if (!banners.isNullOrEmpty()) {
            //创建适配器
            val bannerAdapter = BannerAdapter.Builder
                    .with(banners)
                    .add(HomeBannerItemHolder::class.java)
                    .build()
            //设置适配器
            requireView().findViewById<RecyclerView>(R.id.business_category_banner).apply {
                this.adapter = bannerAdapter
                this.visibility = View.VISIBLE
                mSmoothHandler?.start()

                requireView().findViewById<RVLinePageIndicator>(R.id.business_banner_indicator)?.apply {
                    visibility = View.VISIBLE
                    // The indicator count equals the number of banners; for example, 3 banners
                    // give 3 indicator segments.
                    count = banners.size
                    setRecyclerView(requireView().findViewById(R.id.business_category_banner), 0)
                }
            }
        } else {

            requireView().findViewById<RecyclerView>(R.id.business_category_banner).apply {
                this.visibility = View.GONE
            }
            mSmoothHandler?.stop()
            requireView().findViewById<RVLinePageIndicator>(R.id.business_banner_indicator)?.visibility = View.GONE
        }

    }

    /**
     * 初始化
     * @param feedDatas BusinessItemData?
     */
    private fun initBusinessTabList(feedDatas: BusinessItemData?) {


        // Needs a feed list and a non-empty tab list, or the page falls back to the no-data state.
        if (feedDatas?.feedList != null && feedDatas?.tabList != null && !feedDatas?.tabList?.dataList.isNullOrEmpty()) {

            val grouping = ArrayList<String>()

            // Entries with a null title are skipped, so 3 tab entries with one untitled give 2
            // tabs.
            feedDatas?.tabList?.dataList?.forEach {
                it.title?.let { it1 ->
                    grouping.add(it1)
                }
            }

            setViewPagerData(grouping)
        } else {
            // Drops the old tab fragments too, so that a later refresh fetches the tab again.
            setViewPagerData(null)
        }


    }

    /**
     * Clears both lists first, so each data emission replaces the old tab fragments and never
     * appends to them.
     */
    private fun initItemFragmentList(groupingList: List<String>?) {
        mItemFragmentList.clear()
        mItemFragmentListener.clear()
        groupingList?.forEachIndexed { index, it ->
            BusinessItemFragment()?.apply {
                val arguments = Bundle()
                // The tab entry is read by its position in the title list (titled entries only), from
                // the data currently held by the ViewModel.
                arguments.putParcelable("BusinessItemFragment_key", mViewModel.businessDataBean.value?.feedData?.tabList?.dataList?.filter { it.title != null }?.get(index))
                // Each fragment gets its tab entry as a Parcelable argument under this key.
                this.arguments = arguments

                mItemFragmentList.add(this)
                // The same fragment is stored as a listener, which is why refresh and onLoadMore
                // can index it by pager position.
                mItemFragmentListener.add(this)
            }

        }
    }


    /**
     * 得到导航适配器
     * @param groupingList List<String>?
     * @return CommonNavigator
     */
    private fun createNavigatorAdapter(groupingList: List<String>?): CommonNavigator {
        // The adapter is built only when the fragment has a context; otherwise null is handed to
        // the navigator.
        val mAdapter = context?.let {
            BusinessNavigatorAdapter(it, groupingList)

        }?.apply {
            //tab点击监听
            setOnTabClickListener(object : BusinessNavigatorAdapter.OnTabClickListener {
                override fun onTabClick(index: Int, tabName: String) {
                    // Taps on a tab with an empty name do not change the page.
                    if (tabName != "") {
                        requireView().findViewById<ViewPager>(R.id.business_viewpager)?.currentItem = index
                        requireView().findViewById<MagicIndicator>(R.id.business_tab_layout)?.onPageSelected(index)


                    }
                }

            })

        }
        val commonNavigator = CommonNavigator(context)
        // Reselecting on layout is turned off only while the adapter is set, then turned back on
        // for later layouts.
        commonNavigator.isReselectWhenLayout = false
        commonNavigator.setAdapter(mAdapter)
        commonNavigator.isReselectWhenLayout = true
        return commonNavigator
    }


    /**
     * 设置没有数据时候
     */
    private fun setViewPagerNoData() {

        // In the no-data state, pull-to-refresh and load-more are disabled, so the retry button is
        // the only action left.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<MagicIndicator>(R.id.business_tab_layout).apply {
            visibility = View.GONE

        }

        requireView().findViewById<ViewPager>(R.id.business_viewpager).apply {
            visibility = View.GONE
        }
        requireView().findViewById<DefaultLoadingView>(R.id.default_loading_item_view).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<DefaultLoadingView>(R.id.default_loading_item_view).showNoDataStatus()
        // The no-data view inside takes the tap itself and hands it on as a retry (after switching
        // to loading), so the tap is heard there and the no-data state is put back.
        requireView().findViewById<DefaultLoadingView>(R.id.default_loading_item_view).setOnRetryButtonClickListener(object : LoadingView.OnRetryButtonClickListener {
            override fun onRetryButtonClicked(status: Int) {
                requireView().findViewById<DefaultLoadingView>(R.id.default_loading_item_view).showNoDataStatus()
                // When the user is logged in, the retry only reapplies the no-data status;
                // otherwise it also opens the login page.
                if (!AppService.loginService.isLogin) {
                    ARouter.getInstance().build("/jump/login")
                        .navigation()
                }
            }
        })
    }

    private fun setViewPagerData(groupingList: List<String>?) {
        // Runs before the empty check, so a null or empty list also leaves both fragment lists
        // empty.
        initItemFragmentList(groupingList)
        if (groupingList.isNullOrEmpty()) {
            setViewPagerNoData()
            return
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        requireView().findViewById<DefaultLoadingView>(R.id.default_loading_item_view).apply {
            visibility = View.GONE
        }
        requireView().findViewById<MagicIndicator>(R.id.business_tab_layout)?.apply {
            visibility = View.VISIBLE
            setNavigator(createNavigatorAdapter(groupingList))
            // Selects the first tab on the indicator to match currentItem = 0 set on the pager
            // below.
            onPageSelected(0)
        }

        //设置ViewPager的适配器
        requireView().findViewById<ViewPager>(R.id.business_viewpager)?.apply {
            visibility = View.VISIBLE
            // The adapter is rebuilt on the child fragment manager for each new tab list.
            val fragmentAdapter = childFragmentManager.let { BusinessPagerAdapter(it) }
            for ((position, gList) in mItemFragmentList.withIndex()) {
                // Each fragment is added with its index as a string ("0", "1", ...), not with its
                // tab title.
                fragmentAdapter?.addFragment(gList, position.toString())
            }
            adapter = fragmentAdapter
            currentItem = 0

            //ViewPager缓存列表
            offscreenPageLimit = mItemFragmentList.size
        }

    }



    /**
     * Layout inflated for this fragment.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_business
    }


    private fun initFloatView() {

        //商机发布
        requireView().findViewById<View>(R.id.publish_float_layout).setOnClickListener {
            //启动发布页面
            ARouter.getInstance().build("/jump/publishType")
                .withString("login", "1")
                .navigation()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Matches the request code 9 used when opening city selection; only result code 10 updates
        // the location and reloads.
        if (requestCode == 9 && resultCode == 10) {
            requireView().findViewById<TextView>(R.id.business_location_text).run {
                // Unlike initView and onHiddenChanged, this assigns the city name directly, with
                // no default for a blank name.
                text = CitySelect.mCurrentCityData.name
                // Calls the fragment's refresh(), which reloads the current tab or the whole page.
                refresh()
            }

        }
    }
}
