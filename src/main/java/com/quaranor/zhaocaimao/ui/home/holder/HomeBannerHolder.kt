/*
 * Shows the home banner as a horizontally paging RecyclerView with a line page indicator, and a
 * SmoothHandler that auto-scrolls it. The constructor wires the indicator, adapter, layout manager
 * and PagerSnapHelper once. After that, onBindData refills the dataList the adapter was built
 * over, so the adapter only sees new items after notifyDataSetChanged. Auto-scroll is started and
 * stopped from three places: the bound data, window attach and detach, and the home fragment's
 * state LiveData.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.home.HomeViewModel
import com.quaranor.zhaocaimao.view.banner.SmoothHandler
import com.quaranor.zhaocaimao.view.gridview.RVLinePageIndicator
import com.quaranor.zhaocaimao.view.sugaradapter.BannerAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 首页-banner
 */
class HomeBannerHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    // 展示的数据
    private val dataList: MutableList<BannerItemDataBean>

    private var mRVLinePageIndicator: RVLinePageIndicator? = null

    private var rl: RecyclerView? = null

    private var mBannerAdapter: BannerAdapter? = null

    // banner 滑动定时器
    private var mSmoothHandler: SmoothHandler? = null

    /**
     * Null when no fragment tagged "home" is found; then the state observer is never registered,
     * and only bind and attach/detach drive auto-scroll.
     */
    private var mHomeViewModel: HomeViewModel? = null

    /**
     * True stops auto-scrolling and false resumes it; held in a field so the same instance can be
     * removed and re-added.
     */
    private val mStateObserver = Observer<Boolean> {
        if (it) {
            mSmoothHandler?.stop()
        } else {
            mSmoothHandler?.start()
        }
    }

    init {

        // Created before the adapter so BannerAdapter is built over this same list; binds mutate
        // it in place rather than replacing it.
        dataList = ArrayList()

        // 首页隐藏时停止轮播，显示时恢复
        val viewModel =
            (mContext as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("home")
                ?.getViewModel<HomeViewModel>()
        mHomeViewModel = viewModel
        // Runs only when a fragment tagged "home" exists; the context must then be a
        // LifecycleOwner, and the observer is removed on detach and re-added on attach.
        viewModel?.mHomeFragmentState?.observe(mContext as LifecycleOwner, mStateObserver)

        // 自定义指示器
        mRVLinePageIndicator = view.findViewById(R.id.home_banner_indicator)
        mRVLinePageIndicator?.apply {
            setIndicatorMode(2)
            setCurrentPageModuloMode()
            setSelectedColor(Color.parseColor("#FF3C08"))
            setUnselectedColor(Color.parseColor("#E5E5E5"))
            setLineWidth(40F)
            setOnPageChangeListener(object : RVLinePageIndicator.OnPageChangeListener {
                override fun onPageSelected(position: Int) {

                }
            })
        }

        rl = view.findViewById(R.id.home_banner_recycle_view)
        mBannerAdapter = BannerAdapter.Builder.with(dataList)
            .add(HomeBannerItemHolder::class.java)
            .build()


        rl?.let {
            var linearLayoutManager = LinearLayoutManager(mContext)

            //从左向右滑动
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

            //设置布局管理器
            it.layoutManager = linearLayoutManager

            //对自定义对adapter进行设置
            it.adapter = mBannerAdapter

            // The handler exists only if the RecyclerView was found, which is why every start and
            // stop call is null-safe.
            mSmoothHandler = SmoothHandler(it)
        }

        // Makes each fling or drag settle on a single banner page.
        val snaphelper = PagerSnapHelper()
        snaphelper.attachToRecyclerView(rl)


    }

    override fun onBindData(itemData: HomeItemBean, payloads: MutableList<Any>) {
        if (itemData.any is List<*>) {

            // 这个FirstCompletely在view还没显示，adapter没有设置给recyclerView的时候取到的值是-1
            // 若在下拉刷新后，取值为-1了，我们需要重新定位到原来的位置——
            // 在这个例子里面就是时时刻刻跳到第一张图的位置了，
            // 这样我就要拿到原位置的Pos记录下来
            val currentFirstItemPost =
                (rl?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            // The position was read above, before clearing, so it still reflects the page shown
            // before the refresh; e.g. if index 2 was showing, the refill scrolls back to index 2.
            dataList.clear()
            // 添加数据

            var bannerList = itemData.any as? Collection<BannerItemDataBean>
            // A null or empty collection goes to the else branch; the cast is unchecked, so
            // element types are not verified here.
            if (bannerList!= null && bannerList.isNotEmpty()) {
                dataList.addAll(bannerList)
                mSmoothHandler?.start()
                mBannerAdapter?.notifyDataSetChanged()
                // 指示个数和banner个数保持一致
                val count = dataList.size
                mRVLinePageIndicator?.visibility = View.VISIBLE
                mRVLinePageIndicator?.setCount(count)
                // Re-attaches the indicator on each non-empty bind so its page count matches the
                // new list.
                mRVLinePageIndicator?.setRecyclerView(rl, 0)

                (rl?.layoutManager as LinearLayoutManager).scrollToPosition(
                    currentFirstItemPost)
            } else {
                mSmoothHandler?.stop()
                // dataList was already cleared above, so this notify empties the banner.
                mBannerAdapter?.notifyDataSetChanged()
                mRVLinePageIndicator?.visibility = View.GONE
            }

        }
    }

    /**
     * Unregistering here means home state changes cannot restart a detached banner.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mSmoothHandler?.stop()
        mHomeViewModel?.mHomeFragmentState?.removeObserver(mStateObserver)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts unconditionally, even if the last bind had no items.
        mSmoothHandler?.start()
        mHomeViewModel?.mHomeFragmentState?.observe(mContext as LifecycleOwner, mStateObserver)
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.home_feed_banner
            }
        }
    }
}
