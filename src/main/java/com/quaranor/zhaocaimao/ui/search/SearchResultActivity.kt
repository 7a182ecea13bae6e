/*
 * Shows search results for a keyword that arrives through the route extra, with one tab and one
 * page per category. initView stores the keyword in the view model and wires up the editor and the
 * pager. initData requests results with type "1". startObserve waits for the result LiveData and,
 * when it carries a tag list, rebuilds the fragments, the tab navigator and the pager adapter
 * together. A new search from the edit box opens a fresh instance of this same route and finishes
 * the current one, so each screen serves one keyword.
 */
package com.quaranor.zhaocaimao.ui.search

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.city.CitySelectNavigatorAdapter
import com.quaranor.zhaocaimao.common.util.SearchHistoryUtils
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.viewpager.FeedFragmentPagerAdapter
import com.quaranor.zhaocaimao.view.viewpager.magicindicator.buildins.commonnavigator.CommonNavigator
import kotlinx.android.synthetic.main.activity_search_result.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/searchResult")
class SearchResultActivity : BaseVMActivity<SearchViewModel>(), TextView.OnEditorActionListener {

    /**
     * Resolved lazily through Koin, and initView, initData and startObserve all use this same
     * instance.
     */
    private val mViewModel: SearchViewModel by viewModel()

    /**
     * Holds one fragment per tag, in tag-list order, and the pager adapter is built over this
     * list.
     */
    var mItemFragmentList = mutableListOf<Fragment>()
    private var mInputManager: InputMethodManager? = null

    override fun getLayoutResId() = R.layout.activity_search_result

    override fun initView() {
        // Missing extras or a missing key give an empty keyword rather than null.
        val searchResultKey = (intent.extras?.getString(SearchResultActivity_Key))?:""
        mViewModel.mSearchKeyWord = searchResultKey
        initTitleBar("招财猫")
        search_edit_text.setOnEditorActionListener(this)
        search_result_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tab indicator in step when the user swipes pages, while tab clicks in
            // createNavigatorAdapter drive the pager the other way.
            override fun onPageSelected(position: Int) {
                search_result_tab_layout?.onPageSelected(position)
            }
        })
        UmLog.onEvent("reduce_page_show")
    }

    override fun initData() {
        mViewModel.getSearchResultData("1", mViewModel.mSearchKeyWord)
    }

    override fun startObserve(){
        mViewModel.mDataListResultLiveData.observe(this, Observer {
            // Results without a tag list are ignored, which leaves the previous pages in place.
            if (it?.tagList != null) {
                setViewPagerData(it.tagList)
            }
        })
    }

    /**
     * Handles only the keyboard search action, and returning false for other actions lets the
     * editor apply its default handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (search_edit_text.text.isNullOrBlank()) {
                ToastUtils.toast("请输入内容再进行搜索哦～")
            } else {
                // Saves the keyword to history before navigating, then clears the box and
                // finishes, so going back skips this result screen.
                SearchHistoryUtils.addSearchHistory(search_edit_text.text.toString())
                ARouter.getInstance().build("/jump/searchResult")
                    .withString(SearchResultActivity_Key, search_edit_text.text.toString()).navigation()
                search_edit_text.text.clear()
                finish()
            }
            return true
        }
        return false
    }

    /**
     * Each fragment receives its tag bean under a fixed argument key, and a null list leaves the
     * fragment list empty.
     */
    private fun initItemFragmentList(groupingList: MutableList<TitleDataBean>?) {
        mItemFragmentList.clear()
        groupingList?.forEach {
            val fragment = SearchResultItemFragment()
            var bundle = Bundle()
            bundle.putParcelable("SearchResultItemFragment", it)
            fragment.arguments = bundle
            mItemFragmentList.add(fragment)
        }
    }

    private fun createNavigatorAdapter(groupingList: MutableList<TitleDataBean>): CommonNavigator {
        val dataList = mutableListOf<String>()
        groupingList.forEach {
            // Tags with a null title get no tab.
            it.title?.let { it1 -> dataList.add(it1) }
        }
        var commonNavigator: CommonNavigator =
            CommonNavigator(this).apply {
                val commonNavigatorAdapter = CitySelectNavigatorAdapter(
                    this@SearchResultActivity,
                    dataList
                )
                commonNavigatorAdapter.setOnTabClickListener(object :
                    CitySelectNavigatorAdapter.OnTabClickListener {
                    override fun onTabClick(
                        index: Int,
                        tabName: String
                    ) {
                        // Empty tab names are ignored, so clicking one moves neither the pager nor
                        // the indicator.
                        if (tabName != "") {
                            search_result_viewpager?.setCurrentItem(index)
                            search_result_tab_layout?.onPageSelected(index)
                        }
                    }
                })
                this.isReselectWhenLayout = false
                this.adapter = commonNavigatorAdapter
                this.isReselectWhenLayout = true
                this.isAdjustMode = true
            }
        return commonNavigator
    }

    private fun setViewPagerData(groupingList: MutableList<TitleDataBean>?) {
        initItemFragmentList(groupingList)
        // A null or empty list hides the tabs but still installs a pager adapter over the empty
        // fragment list.
        if (groupingList.isNullOrEmpty()) {
            search_result_tab_layout.visibility = View.GONE
        } else {
            search_result_tab_layout.visibility = View.VISIBLE
            search_result_tab_layout?.navigator = createNavigatorAdapter(groupingList)
            // Starts the indicator on the first tab to match the pager's first page set below.
            search_result_tab_layout?.onPageSelected(0)
        }
        search_result_viewpager?.apply {
            adapter =
                FeedFragmentPagerAdapter(
                    supportFragmentManager,
                    mItemFragmentList
                )
            setCurrentItem(0)
            // Keeps pages alive off screen, so with five tags all five fragments stay resident
            // instead of being rebuilt on swipe.
            offscreenPageLimit = mItemFragmentList.size
        }
    }

    private fun keyboardShow(b: Boolean, et: EditText) {
        if (b) {
            mInputManager?.showSoftInput(et, InputMethodManager.SHOW_FORCED)
            mInputManager?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        } else {
            if (mInputManager?.isActive == true) {
                mInputManager?.hideSoftInputFromWindow(search_edit_text.windowToken, 0)
            }
        }
    }
}
