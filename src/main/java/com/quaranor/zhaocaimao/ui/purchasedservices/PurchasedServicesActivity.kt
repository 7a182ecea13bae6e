/*
 * Shows purchased-service groups as swipeable pages with a matching tab strip above them. initView
 * copies the launch extras into the view model and links pager swipes to the tab indicator.
 * initData then gets the page list from the view model, builds one PurchasedServicesItemFragment
 * per entry and jumps to the requested page. Tab clicks and page swipes both drive the same
 * indicator, so the strip and the pager stay on the same index.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.city.CitySelectNavigatorAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.MagicIndicator
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.CommonNavigator
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/buyService")
class PurchasedServicesActivity : BaseVMActivity<PurchasedServicesViewModel>() {
    override fun getLayoutResId(): Int = R.layout.activity_purchased_services
    private val mViewModel: PurchasedServicesViewModel by viewModel()
    private var mAdapter: SugarAdapter? = null
    var mItemFragmentList: MutableList<Fragment> = mutableListOf()

    override fun initView() {
        mViewModel.mActivityFrom = intent.extras?.getString("title").toString()
        // A missing target_fragment_key gives page 0. Values outside the built page range are
        // ignored later in initData.
        mViewModel.mInitFragmentFrom = intent.extras?.getInt("target_fragment_key") ?: 0
        initTitleBar(mViewModel.getTitleString())

        val mViewPager = findViewById<ViewPager>(R.id.purchased_services_viewpager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab highlight in step when the user swipes instead of tapping a tab.
            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.purchased_services_tab_layout)?.onPageSelected(position)
            }
        })

        UmLog.onEvent("reduce_page_show")
    }

    override fun startObserve() {
    }

    override fun initData() {
        setViewPagerData(mViewModel.getViewPagerTitle())
        // This check runs after setViewPagerData, so the list size is known by then. For example,
        // with three pages a key of 3 or -1 leaves the pager on page 0, which setViewPagerData
        // already set.
        if (mViewModel.mInitFragmentFrom >= 0 && mViewModel.mInitFragmentFrom < mItemFragmentList.size) {
            findViewById<ViewPager>(R.id.purchased_services_viewpager).currentItem = mViewModel.mInitFragmentFrom
        }
    }

    private fun initItemFragmentList(groupingList: List<FragmentParameterData>?) {
        // The list is cleared first so that a repeated call does not append a second set of pages.
        mItemFragmentList.clear()
        // A null list yields no fragments. Otherwise each entry is handed to its own fragment
        // under PATH_ACTIVITY_KEY.
        groupingList?.forEach {
            val fragment = PurchasedServicesItemFragment()
            val bundle = Bundle()
            bundle.putParcelable("PATH_ACTIVITY_KEY", it)
            fragment.arguments = bundle
            mItemFragmentList.add(fragment)
        }
    }

    private fun createNavigatorAdapter(groupingList: MutableList<String>): CommonNavigator {
        val adapter = CitySelectNavigatorAdapter(this, groupingList)
        adapter.setOnTabClickListener(object : CitySelectNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(index: Int, tabName: String) {
                // Tabs with an empty name do nothing. For any other tab, the pager and the
                // indicator move to the tapped index together.
                if (tabName != "") {
                    findViewById<ViewPager>(R.id.purchased_services_viewpager)?.currentItem = index
                    findViewById<MagicIndicator>(R.id.purchased_services_tab_layout)?.onPageSelected(index)
                }
            }
        })

        val commonNavigator = CommonNavigator(this).apply {
            isReselectWhenLayout = false
            setAdapter(adapter)
            isReselectWhenLayout = true
            isAdjustMode = true
        }
        return commonNavigator
    }

    private fun setViewPagerData(groupingList: List<FragmentParameterData>?) {
        initItemFragmentList(groupingList)

        val titles = mutableListOf<String>()
        groupingList?.forEach {
            titles.add(it.title)
        }
        // No titles means no pages, so the tab strip is hidden rather than shown empty.
        if (titles.isEmpty()) {
            findViewById<MagicIndicator>(R.id.purchased_services_tab_layout).visibility = View.GONE
        } else {
            findViewById<MagicIndicator>(R.id.purchased_services_tab_layout).visibility = View.VISIBLE
            findViewById<MagicIndicator?>(R.id.purchased_services_tab_layout)?.setNavigator(
                createNavigatorAdapter(titles)
            )
            // Highlights the first tab to match the pager, which is also reset to page 0 below.
            findViewById<MagicIndicator?>(R.id.purchased_services_tab_layout)?.onPageSelected(0)
        }

        findViewById<ViewPager?>(R.id.purchased_services_viewpager)?.let { viewPager ->
            val adapter = CustomPagerAdapter(supportFragmentManager)
            // Fragments are tagged by their position as a string, for example "0" and "1".
            mItemFragmentList.forEachIndexed { index, fragment ->
                adapter.addFragment(fragment, index.toString())
            }
            viewPager.adapter = adapter
            viewPager.currentItem = 0

            // 预加载 Fragment 的数量
            viewPager.offscreenPageLimit = 1
        }
    }
}
