/*
 * Builds the home screen: a pull-to-refresh list backed by HomeViewModel, a location label with a
 * city-change button, and a search bar with rolling hint text. initView sets up the status bar and
 * refresh layout before handing both the layout and the RecyclerView to LoadLayoutManager, which
 * routes refresh to getMainInfo and load-more to getMainInfoMore. startObserve then reacts to the
 * view model's list state, upgrade info and header info, and reloads on login or logout. Coming
 * back from the city picker with the expected codes updates the label and reloads.
 */
package com.quaranor.zhaocaimao.ui.home

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.showUpdateDialog
import com.quaranor.zhaocaimao.model.UpdateInfoBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.base.LoadLayoutManager
import com.quaranor.zhaocaimao.ui.city.CitySelect
import com.quaranor.zhaocaimao.view.SugarAdapterFactory
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : BaseVMFragment<HomeViewModel>() {
    private val mViewModel: HomeViewModel by viewModel()
    private var mAdapter: SugarAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
    }

    override fun initView() {
        // Makes the status bar translucent with alpha 0 and offsets home_title below it; light
        // mode switches the status bar icons to dark.
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, home_title)
        StatusBarUtil.setLightMode(activity)
        // The refresh layout is configured before initRecyclerView passes it to LoadLayoutManager.
        initRefreshLayout()
        initRecyclerView()
        // Falls back to a fixed default city name when the current city name is null or blank.
        location_name.text =
            if (CitySelect.mCurrentCityData.name.isNullOrBlank()) "广州市" else CitySelect.mCurrentCityData.name
        btn_change_city?.setOnClickListener {
            // Request code 9 here must match the check in onActivityResult, or the picked city is
            // never shown.
            ARouter.getInstance().build("/jump/selectCity").withString("login", "1")
                .navigation(activity, 9)
        }
        search_layout?.setOnClickListener {
            ARouter.getInstance().build("/jump/search").navigation()
        }

    }

    override fun startObserve() {
        mViewModel.uiState.observe(this, Observer {
            // Comparing with true treats a null flag as false; the adapter is only told to redraw
            // and is given no new list.
            if (it.isListSuccess == true) {
                mAdapter?.notifyDataSetChanged()
            }
            // After the last page the footer says there is no more and load-more stops.
            if (it.isLastPage == true) {
                refresh_layout.finishLoadMoreWithNoMoreData()
            } else {
                refresh_layout.setNoMoreData(false)
            }
        })
        val loginService = AppService.loginService
        // If loginService is null, neither the login nor the logout observer is registered.
        loginService?.loginFinishLiveData?.observe(this, Observer {
            // A login event reloads only when it reports a logged-in state, while any logout event
            // reloads.
            if (it?.isLogin == true) {
                mViewModel.getMainInfo()
            }
        })
        loginService?.logoutFinishLiveData?.observe(this, Observer {
            mViewModel.getMainInfo()
        })

        mViewModel.upgradeData.observe(this, Observer {
            it?.let { update(it) }
        })
        mViewModel.headerInfoData.observe(
            this,
            Observer {
                // For each header image, a blank URL falls back to a bundled drawable; otherwise
                // the URL is loaded as a URI.
                it?.location?.let { it2 ->
                    if (it2.icon.isNullOrBlank()) {
                        location_arrow.setImageResource(R.drawable.town_name_loc_white)
                    } else {
                        location_arrow.setImageURI(Uri.parse(it2.icon))
                    }
                }
                it?.search?.let { it2 ->
                    if (it2.pic.isNullOrBlank()) {
                        home_search_search_icon.setImageResource(R.drawable.home_search_icon)
                    } else {
                        home_search_search_icon.setImageURI(Uri.parse(it2.pic))

                    }
                    // Feeds the search entry's info list to the rolling hint view.
                    home_search_roll_view.setLooperDataList(it2.infoList)
                }

            }
        )
    }

    fun update(updateInfoBean: UpdateInfoBean) {
        // Does nothing when the fragment has no activity, because the dialog needs one.
        activity?.run {
            updateInfoBean.let {
                showUpdateDialog(this, it)
            }
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Tells the view model whether the fragment is hidden: true when hidden, false when shown
        // again.
        mViewModel.mHomeFragmentState.value = hidden

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The label is read from CitySelect, not from the returned Intent, and only result code 10
        // triggers a reload.
        if (requestCode == 9 && resultCode == 10) {
            location_name.text = CitySelect.mCurrentCityData.name
            Log.d("AppTrace", "城市选择的信息：${CitySelect.mCurrentCityData}")
            mViewModel.getMainInfo()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initRefreshLayout() {

        // Pull-to-refresh is on; load-more is switched on by LoadLayoutManager once its load-more
        // listener is set.
        refresh_layout.let {
            it.setEnableRefresh(true)
            // Offsets the refresh header by 40 from the start.
            it.setHeaderInsetStart(40f)
            it.setEnableFooterTranslationContent(true)
            it.setEnableScrollContentWhenLoaded(false)
            it.setEnableLoadMore(false)
        }

    }

    private fun initRecyclerView() {
        rv_list_home.layoutManager = LinearLayoutManager(activity)
        // The adapter is made from the view model's listBean, which startObserve later tells it to
        // redraw.
        mAdapter = SugarAdapterFactory.makeAdapter(mViewModel.listBean)
        rv_list_home.adapter = mAdapter
        val loadLayoutManager = LoadLayoutManager()
        loadLayoutManager.setRefreshLayout(refresh_layout)
            .setRecyclerView(rv_list_home)
            .setDefaultLoadingView(default_loading_view)
            .setFirstAutoRefresh(true)
            .setLoadStatusLiveData(this, mViewModel.loadStatusLiveData)
            .setOnRefreshListener(object : LoadLayoutManager.OnRefreshListener {
                override fun onRefresh() {
                    mViewModel.getMainInfo()
                }

            })
            .setOnLoadListener(object : LoadLayoutManager.OnLoadMoreListener {
                override fun onLoadMore() {
                    // Scrolling to the end loads the next page.
                    mViewModel.getMainInfoMore()
                }
            })
            .build()

    }
}
