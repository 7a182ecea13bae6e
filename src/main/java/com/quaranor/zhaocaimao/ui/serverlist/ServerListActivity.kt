/*
 * Runs a service-category screen with a horizontal snapping banner on top, a left list of category
 * names and a right detail fragment. initView builds the views, initData asks the view model to
 * load, and the data observer fills the banner. When categories arrive, the observer wraps them in
 * a SortBean, builds the left adapter and adds the fragment. Selection goes both ways through
 * setChecked: a left click tells the fragment which flat row to show, and the fragment's check
 * callback highlights the left item. Both paths then scroll the left list so the chosen item sits
 * near its middle.
 */
package com.quaranor.zhaocaimao.ui.serverlist

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.home.holder.HomeBannerItemHolder
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.CheckListener
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.ItemHeaderDecoration
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.RvListener
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.SortAdapter
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.SortBean
import com.quaranor.zhaocaimao.ui.serverlist.com.feiyu.rv.SortDetailFragment
import com.quaranor.zhaocaimao.view.banner.SmoothHandler
import com.quaranor.zhaocaimao.view.gridview.RVLinePageIndicator
import com.quaranor.zhaocaimao.view.sugaradapter.BannerAdapter
import kotlinx.android.synthetic.main.activity_server_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/jump/serverlist")
class ServerListActivity : BaseVMActivity<ServerListViewModel>(), CheckListener {
    private val mViewModel by lazy {
        getViewModel(ServerListViewModel::class)
    }
    private var mSortBean: SortBean? = null
    private var mSortAdapter: SortAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var isMoved = false//标记用户点击左侧列表引起的RecyclerView滚动
    private var targetPosition: Int = 0
    private var mSortDetailFragment: SortDetailFragment? = null

    private lateinit var mBannerAdapter: BannerAdapter
    private var mSmoothHandler: SmoothHandler? = null
    /**
     * Category name taken from the launching intent, or empty when none was passed; once the
     * fragment's view exists, the category with this name is preselected.
     */
    var title=""
    override fun initView() {
        title =intent?.extras?.getString("title")?:""
        initTitleBar("服务分类")
        initBanner()
        search_left_rv?.let {
            mLinearLayoutManager = LinearLayoutManager(this)
            it.layoutManager = mLinearLayoutManager
            val dividerItemDecoration = DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
            dividerItemDecoration.setDrawable(
                it.resources.getDrawable(R.drawable.recycle_view_divier)
            )
            search_left_rv.addItemDecoration(dividerItemDecoration)
        }
        UmLog.onEvent("reduce_page_show")
    }

    override fun initData() {
        mViewModel.getData()
    }

    override fun startObserve() {
        // Each emission with a non-empty service list rebuilds the left adapter and adds another
        // detail fragment.
        mViewModel.data.observe(this, Observer {
            it?.let {
                if (!it.banners.isNullOrEmpty()) {
                    mSmoothHandler?.start()
                    activity_server_list_banner_indicator?.let { indicator ->
                        indicator.visibility = View.VISIBLE
                        indicator.count = it.banners.size
                        indicator.setRecyclerView(activity_server_list_banner, 0)
                    }
                    // The adapter was built on mViewModel.bannerData in initBanner, so this only
                    // refreshes the range and does not hand it.banners to the adapter.
                    mBannerAdapter.notifyItemRangeChanged(0, it.banners.size)
                } else {
                    activity_server_list_banner_indicator.visibility = View.GONE
                    activity_server_list_banner.visibility = View.GONE
                }
                if (it.serviceList.isNotEmpty()) {
                    // Later steps read the categories only through mSortBean, so it must be set
                    // before initServerList runs.
                    val bean = SortBean("")
                    bean.categoryOneArray = it.serviceList
                    this.mSortBean = bean
                    initServerList()
                }
            }
        })
    }

    private fun initServerList() {
        val sortBean = mSortBean ?: return
        val list: List<SortBean.CategoryOneArrayBean> = sortBean.categoryOneArray
        // The left column shows only the category names, in the same order as categoryOneArray, so
        // a left position is also a category index.
        val mList = java.util.ArrayList<String>()
        for (i in list.indices) {
            mList.add(list[i].name)
        }
        mSortAdapter = SortAdapter(this, mList, object : RvListener {
            override fun onItemClick(v: View?, position: Int) {
                // Clicks do nothing until createFragment has run; targetPosition is stored first
                // because setChecked uses it for the header tag.
                mSortDetailFragment?.let {
                    isMoved = true
                    targetPosition = position
                    setChecked(position, true)
                }
            }
        })
        search_left_rv.adapter = mSortAdapter
        search_left_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
        createFragment()

    }

    private fun initBanner() {
        // The indicator is only made visible later, by the observer, and only when banners exist.
        activity_server_list_banner_indicator?.apply {
            indicatorMode = 2
            setCurrentPageModuloMode()
            setSelectedColor(Color.parseColor("#FF3C08"))
            setUnselectedColor(Color.parseColor("#E5E5E5"))
            lineWidth = 40F
            setOnPageChangeListener(object : RVLinePageIndicator.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                }

            })
        }

        activity_server_list_banner?.let {
            LinearLayoutManager(it.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
                it.layoutManager = this
                // The handler is created here but started only by the observer, once banners
                // exist.
                mSmoothHandler = SmoothHandler(it)
                PagerSnapHelper().attachToRecyclerView(it)
            }

        }

        mBannerAdapter = BannerAdapter.Builder
            .with(mViewModel.bannerData)
            .add(HomeBannerItemHolder::class.java)
            .build()
        activity_server_list_banner.adapter = mBannerAdapter

    }

    private fun createFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // After the fragment's view exists, the category whose name equals title is preselected;
        // the last match wins and no match falls back to 0.
        mSortDetailFragment = SortDetailFragment().apply {
            this.setListener(object : CheckListener.Listener {
                override fun viewCreated() {
                    var position:Int=0
                    mSortBean?.categoryOneArray?.forEachIndexed { tempPosition, categoryOneArrayBean ->
                        if (categoryOneArrayBean.name==title){
                            position=tempPosition
                        }
                    }
                    Log.d("ServerListActivity","position:$position")
                    // The index always comes from forEachIndexed or is 0, so this only fails when
                    // the category list is empty.
                    if (position<mSortBean!!.categoryOneArray.size) {
                        setChecked(position, true)
                    }
                }

            })
        }

        val bundle = Bundle()
        // The right side receives the whole category list, which is Serializable because
        // serviceList is an ArrayList.
        bundle.putSerializable("right", mSortBean!!.categoryOneArray)
        mSortDetailFragment?.setArguments(bundle)
        // Routes the fragment's check callbacks into check and then setChecked.
        mSortDetailFragment!!.setListener(this)
        transaction.add(
            com.luckycatclient.android.R.id.search_right_fragment,
            mSortDetailFragment!!
        )
        // The commit is asynchronous, so the fragment's view and its viewCreated callback come
        // later.
        transaction.commit()
    }

    /**
     * isLeft is true for a left click. In that case it converts the category index to a flat row
     * in the fragment's list: each earlier category counts its children plus one header row. With
     * categories of 3 and 2 children, position 2 gives 3 + 2 + 2 = 7.
     */
    private fun setChecked(position: Int, isLeft: Boolean) {
        var position = position
        Log.d("gzp------->p", position.toString())
        if (isLeft) {
            mSortAdapter!!.setCheckedPosition(position)
            var count = 0
            for (i in 0 until position) {
                count += mSortBean!!.categoryOneArray[i].categoryTwoArray.size
            }
            count += position
            mSortDetailFragment!!.setData(count)
            // The tag uses targetPosition, which only left clicks set, so the preselect from
            // viewCreated keeps the last clicked value, or 0.
            ItemHeaderDecoration.setCurrentTag(targetPosition.toString())
        } else {
            if (isMoved) {
                isMoved = false
            }
            mSortAdapter!!.setCheckedPosition(position)
            ItemHeaderDecoration.setCurrentTag(position.toString())
        }
        moveToCenter(position)
    }

    /**
     * getChildAt counts from the first visible row, so an off-screen item gives null and no scroll
     * happens.
     */
    private fun moveToCenter(position: Int) {
        val childAt =
            search_left_rv.getChildAt(position - mLinearLayoutManager!!.findFirstVisibleItemPosition())
        if (childAt != null) {
            // This moves the item's top to the vertical middle: with top 800 and height 1000, the
            // list scrolls by 300.
            val y: Int = childAt.top - search_left_rv.height / 2
            search_left_rv.smoothScrollBy(0, y)
        }
    }

    /**
     * The fragment's isScroll flag becomes setChecked's isLeft, so true is handled as a left
     * selection.
     */
    override fun check(position: Int, isScroll: Boolean) {
        setChecked(position, isScroll)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_server_list
    }


}
