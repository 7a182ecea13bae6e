/*
 * Runs the search screen. It sets up the search box, a horizontally snapping banner list and a
 * container of titled flow sections, shows a loading view, and asks the view model for data. When
 * the observed data is null, the loading view switches to its no-data state. Otherwise the data is
 * converted, split between the flow sections and the banner, and the loading view is dismissed. A
 * keyboard search records the query in history, refreshes the history section and opens the result
 * screen.
 */
package com.quaranor.zhaocaimao.ui.search

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.SearchHistoryUtils
import com.quaranor.zhaocaimao.ext.listener.textWatcher
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.sugaradapter.BannerAdapter
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/jump/search")
class SearchActivity : BaseVMActivity<SearchViewModel>(), TextView.OnEditorActionListener {
    /**
     * Resolved through Koin on first access, so every use in this class shares one instance.
     */
    private val mViewModel: SearchViewModel by lazy {
        getViewModel(SearchViewModel::class)
    }

    override fun initView() {
        // Stored for keyboardShow; before this runs the manager is null and keyboardShow does
        // nothing.
        mInputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<View>(R.id.search_back_pic).setOnClickListener { finish() }
        findViewById<View>(R.id.search_layout).setOnClickListener { }
        findViewById<EditText>(R.id.search_edit_text).apply {
            visibility = View.VISIBLE
            setOnEditorActionListener(this@SearchActivity)
            // Tapping the field forces the soft keyboard open and turns the cursor back on after
            // an earlier hide switched it off.
            setOnClickListener {
                keyboardShow(true, findViewById(R.id.search_edit_text))
            }

            // keep the cursor at the end of the input
            textWatcher {
                onTextChanged { s, start, before, count ->
                    setSelection(text.length)
                }
            }
        }
        findViewById<RecyclerView>(R.id.search_flow_banner)?.run {
            layoutManager = LinearLayoutManager(this@SearchActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Snaps the horizontal list so that one banner item settles in view after each fling,
            // like a pager.
            PagerSnapHelper().attachToRecyclerView(this)
        }
        findViewById<DefaultLoadingView>(R.id.default_loading_view).showLoadingStatus()
    }

    override fun initData() {
        mViewModel.getData()
    }

    override fun startObserve() {
        mViewModel.mSearchData.observe(this, Observer {
            if (it == null) {
                findViewById<DefaultLoadingView>(R.id.default_loading_view).showNoDataStatus()
            } else {
                // convertData returns a SearchData whose hotSearchList1 feeds the titled sections
                // and whose lists feeds the banner.
                val data=mViewModel.convertData(it)
                createFlowLayout(data.hotSearchList1)
                setBannerData(data.lists)
                findViewById<DefaultLoadingView>(R.id.default_loading_view).dissMissLoadingView()
            }
        })
    }

    override fun getLayoutResId(): Int = R.layout.activity_search

    /**
     * Handles only the keyboard's search action and returns false for any other action, leaving it
     * to default handling. True marks the action as consumed, including the blank-input case,
     * which only shows a toast.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        //判断是否为搜索按键
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (v?.text == null || v.text.isBlank()) {
                ToastUtils.toast("请输入内容再进行搜索哦～")
                return true
            }
            SearchHistoryUtils.addSearchHistory(v.text.toString())
            // createFlowLayout tags each section with its title, so this lookup finds the section
            // whose title equals this tag and reloads it with the query just saved.
            window?.decorView?.findViewWithTag<TitleFlowLayout>("搜索记录")
                ?.resetSearchHistoryData()
            ARouter.getInstance().build("/jump/searchResult")
                .withString("SearchResultActivity_Key", findViewById<EditText>(R.id.search_edit_text).text.toString()).navigation()
            keyboardShow(false, findViewById(R.id.search_edit_text))
            // Cleared only after the text was read into the navigation extra above; clearing first
            // would pass an empty query.
            findViewById<EditText>(R.id.search_edit_text).text.clear()
            return true
        }
        return false
    }

    private var mInputManager: InputMethodManager? = null
    /**
     * Shows or hides the soft keyboard and sets the field's cursor to match. Hiding happens only
     * while the manager reports it is active, and it always uses the search field's window token,
     * whatever editText is passed.
     */
    private fun keyboardShow(isShow: Boolean, editText: EditText?) {
        if (isShow) {
            editText?.apply { isCursorVisible = true }
            mInputManager?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
            mInputManager?.apply {
                //自动显示或隐藏键盘
                toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } else {
            if (mInputManager?.isActive == true) {
                editText?.apply { isCursorVisible = false }
                mInputManager?.also {
                    it.hideSoftInputFromWindow(findViewById<EditText>(R.id.search_edit_text).windowToken, 0)
                }
            }
        }
    }

    /**
     * Appends one full-width TitleFlowLayout per entry, in list order, and tags each with its
     * entry title so onEditorAction can find the history section.
     */
    private fun createFlowLayout(dataList: MutableList<TitleFlowLayoutDataBean>) {
        dataList.forEach {
            val titleFlowLayout = TitleFlowLayout(findViewById<LinearLayout>(R.id.search_flow_container).context)
            titleFlowLayout.setData(it)
            titleFlowLayout.tag = it.title
            findViewById<LinearLayout>(R.id.search_flow_container).addView(
                titleFlowLayout,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the screen stops, such as after moving to the result screen.
        keyboardShow(false, findViewById(R.id.search_edit_text))
    }

    private fun setBannerData(dataList: MutableList<HotListDataBean>) {
        // A new adapter of HotListHolder items is built on every emission and set on the banner
        // with setLooper(false).
        val adapter = BannerAdapter.Builder.with(dataList).add(HotListHolder::class.java)
            .build()
        findViewById<RecyclerView>(R.id.search_flow_banner).apply {
            adapter.setLooper(false)
            this.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

}
