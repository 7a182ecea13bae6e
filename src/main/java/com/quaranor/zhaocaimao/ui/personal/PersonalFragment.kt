/*
 * Shows either a personal center or, when opened with a non-blank "PATH_ACTIVITY_KEY" argument, a
 * company homepage built from the same layout. initView picks the mode, stores the argument and
 * company id on the view model, and wires the refresh layout to LoadLayoutManager. startObserve
 * binds the view model's live data to the toolbar icons, the avatar holder and the list, and
 * createOptionItems rebuilds the list adapter on every list emission. mViewModel.getData() is the
 * single reload path. It runs from initData, the refresh listener, the company-switch dialog,
 * login and logout, and the app-wide personal refresh signal.
 */
package com.quaranor.zhaocaimao.ui.personal

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.jaeger.library.StatusBarUtil
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.Preference
import com.quaranor.zhaocaimao.common.util.UriUtil
import com.quaranor.zhaocaimao.common.util.getStringK
import com.quaranor.zhaocaimao.common.util.setViewDataDefault
import com.quaranor.zhaocaimao.ext.changeVisible
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.SettingsDataDetail
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.share.ShareUtil
import com.quaranor.zhaocaimao.share.model.ShareInfoBean
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.base.LoadLayoutManager
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseSwitchingFragment
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean
import com.quaranor.zhaocaimao.ui.personal.holder.EnterpriseServicesHolder
import com.quaranor.zhaocaimao.ui.personal.holder.PersonalAvatarHolder
import com.quaranor.zhaocaimao.ui.personal.holder.SettingsDataHolder
import com.quaranor.zhaocaimao.ui.purchasedservices.EmptyDataBean
import com.quaranor.zhaocaimao.ui.purchasedservices.EmptyItemHolder
import com.quaranor.zhaocaimao.ui.purchasedservices.MultiImageFeedHolder
import com.quaranor.zhaocaimao.update.utils.SPUtils
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener

import org.koin.androidx.viewmodel.ext.android.viewModel

class PersonalFragment : BaseVMFragment<PersonalViewModel>() {

    /**
     * Resolved through Koin's viewModel delegate, so it is scoped to this fragment and every
     * getData call and observer below shares this one instance.
     */
    private val mViewModel: PersonalViewModel by viewModel()
    /**
     * Wraps the fixed avatar view in the layout, not a list row; it stays null until initView
     * creates it, and the avatar observer calls it with ?. so an emission before then updates
     * nothing.
     */
    var mPersonalAvatarHolder: PersonalAvatarHolder? = null

    override fun getLayoutResId(): Int = R.layout.personal_fragment

    /**
     * The refresh layout is built with setFirstAutoRefresh(false), so this call starts the first
     * load rather than an automatic refresh.
     */
    override fun initData() {
        mViewModel.getData()
    }

    override fun initView() {
        // A null or blank value selects the personal view and anything else the company view; it
        // is kept on the view model because startObserve checks it again for every person-info
        // emission.
        mViewModel.mFragmentArgument = arguments?.getString("PATH_ACTIVITY_KEY")
        // The company id is read once, when the view is built, with an empty default: the current
        // company that login and the enterprise switch store under "companyId", which the request
        // headers carry too. The share link built on click uses this stored value.
        val companyId: String by Preference("companyId", "")
        mViewModel.mCompanyId = companyId
        Log.d("AppLog_Personal","CompanyId:\t${mViewModel.mCompanyId}")
        mPersonalAvatarHolder = requireView().findViewById<View>(R.id.personal_avatar_item).let { PersonalAvatarHolder(it) }
        if (mViewModel.mFragmentArgument.isNullOrBlank()) {
            setPersonalView()
        } else {
            setEnterpriseView()
            // Only the company view gets a translucent status bar, with alpha 0 and no view offset
            // below it.
            StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)
        }
        // Refresh and load-more start disabled, the header is inset by 40, and the footer does not
        // push the content when it shows.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setHeaderInsetStart(40f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableFooterTranslationContent(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnMultiPurposeListener(object : OnMultiPurposeListener {
                override fun onHeaderMoving(
                    header: RefreshHeader?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                    // The header background follows the header's drag offset, so pulling 120 px
                    // moves personal_heard_bg down 120 px and an offset of 0 puts it back; while
                    // the layout is Loading or LoadFinish the background is left where it is.
                    if (RefreshState.Loading != requireView().findViewById<SmartRefreshLayout>(
                            R.id.refresh_layout
                        ).state &&
                        RefreshState.LoadFinish != requireView().findViewById<SmartRefreshLayout>(
                            R.id.refresh_layout
                        ).state
                    ) {
                        requireView().findViewById<FrameLayout>(R.id.personal_heard_bg)
                            .setTranslationY(offset.toFloat())
                    }
                }

                // The remaining callbacks are empty; the listener interface requires them all.
                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {
                }

                override fun onFooterReleased(
                    footer: RefreshFooter?,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {
                }

                override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
                }

                override fun onFooterStartAnimator(
                    footer: RefreshFooter?,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {
                }

                override fun onHeaderReleased(
                    header: RefreshHeader?,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                }

                override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

                override fun onHeaderStartAnimator(
                    header: RefreshHeader?,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                }

                override fun onStateChanged(
                    refreshLayout: RefreshLayout,
                    oldState: RefreshState,
                    newState: RefreshState
                ) {
                }
            })
        // Ties the view model's load status to the refresh layout and the default loading view,
        // and routes the manager's refresh callback to getData.
        LoadLayoutManager()
            .setRefreshLayout(requireView().findViewById(R.id.refresh_layout))
            .setDefaultLoadingView(requireView().findViewById(R.id.default_loading_view))
            .setFirstAutoRefresh(false)
            .setLoadStatusLiveData(this, mViewModel.loadStatusLiveData)
            .setOnRefreshListener(object : LoadLayoutManager.OnRefreshListener {
                override fun onRefresh() {
                    mViewModel.getData()
                }
            }).build()
    }
    /**
     * The company view retitles the toolbar, hides the switch icon and turns the notice icon into
     * a share button.
     */
    private fun setEnterpriseView() {
        requireView().findViewById<TextView>(R.id.toolbar_title).setText("公司主页")
        requireView().findViewById<SimpleDraweeView>(R.id.person_title_change).visibility = View.GONE
        requireView().findViewById<SimpleDraweeView>(R.id.person_title_notice).visibility = View.VISIBLE
        requireView().findViewById<SimpleDraweeView>(R.id.person_title_notice).setImageResource(
            R.drawable.enterprise_share_icon)
        requireView().findViewById<SimpleDraweeView>(R.id.person_title_notice).visibility = View.VISIBLE
        requireView().findViewById<SimpleDraweeView>(R.id.person_title_notice).setOnClickListener {
            // Share the company page as a WeChat mini program
            val avatarUrl = SPUtils.get("SP_KEY_AVATAR_URL", "")
            val shareInfo = ShareInfoBean()
                .apply {
                    setShareto("wechat")
                    setType("miniprogram")
                    setWxMiniAppId("YOUR_WX_MINI_APP_ID")
                    // The mini program path carries mViewModel.mCompanyId as set in initView.
                    setWxMiniAppPath("pages/userInfo/homeCompany/index?companyId=${mViewModel.mCompanyId}")
                    setTitle("公司主页")
                    setPicUrl(avatarUrl)
                    setUrl("https://www.baidu.com")
                    setWithShareTicket(true)
            }
            // The share uses the icon's context, and both callbacks are empty, so success and
            // cancel lead to no further action here.
            ShareUtil.socialShare(
                requireView().findViewById<SimpleDraweeView>(R.id.person_title_notice).context,
                arrayListOf(shareInfo),
                object : ShareUtil.ShareCallback {
                    override fun onSuccess(
                        shareInfoBean: ShareInfoBean?, platform: String?, jsCallback: String
                    ) {
                    }

                    override fun onCancel(
                        shareInfoBean: ShareInfoBean?, platform: String?, jsCallback: String
                    ) {
                    }
                })
        }
        // Drops the list's horizontal margins in the company view; the safe cast means nothing
        // changes when the parameters are not LinearLayout.LayoutParams.
        val mRecyclerView : RecyclerView = requireView().findViewById(R.id.rv_list_date)
        requireView().findViewById<RecyclerView>(R.id.rv_list_date).apply {
            val lp = this.layoutParams as? LinearLayout.LayoutParams
            lp?.run{
                leftMargin = 0
                rightMargin = 0
            }
        }.let { mRecyclerView.layoutParams = it.layoutParams as? LinearLayout.LayoutParams }
    }

    /**
     * The personal view keeps the default icons and wires the switch icon and the notice icon.
     */
    private fun setPersonalView() {
        //个人主页
        requireView().findViewById<TextView>(R.id.toolbar_title).text = getStringK(R.string.title_vip)
        requireView().findViewById<SimpleDraweeView>(R.id.person_title_change).setOnClickListener { v ->
            val action = mViewModel.personInfoLiveData.value?.run { headerInfos?.exchangeAction }
            JumpManager.jump(action)
            EnterpriseSwitchingFragment.show(v.context as FragmentActivity){ mViewModel.getData() }
        }
        requireView().findViewById<SimpleDraweeView>(R.id.person_title_notice).setOnClickListener {
            // Opens the message list through JumpManager with a route string whose query includes
            // login=1.
            JumpManager.jump("zcm://jump/messagelist?login=1&message_type=MESSAGE_TYPE_MESSAGE")
        }
    }


    override fun startObserve() {
        // The red dot shows only when hasNewMessage is exactly true, so a null anywhere in the
        // chain hides it. Each emission also ends the refresh animation, and in the personal view
        // it reloads both toolbar icons, passing a bundled mipmap URI as the default when a URL is
        // missing.
        mViewModel.personInfoLiveData.observe(this, Observer { bean: PersonalDataBean ->
            // Red dot on the notice icon when there are new messages
            requireView().findViewById<RelativeLayout>(R.id.person_title_notice_red).changeVisible(
                (true == bean.headerInfos?.userInfo?.hasNewMessage))
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            if (mViewModel.mFragmentArgument.isNullOrBlank()){
                setViewDataDefault(requireView().findViewById<SimpleDraweeView>(R.id.person_title_change),
                    bean.headerInfos?.exchangeIconUrl, UriUtil.parseUriFromResId(R.mipmap.person_title_switch).toString())
                setViewDataDefault(requireView().findViewById<SimpleDraweeView>(R.id.person_title_notice),
                    bean.headerInfos?.noticeIconUrl, UriUtil.parseUriFromResId(R.mipmap.person_title_notice).toString())
            }
        })
        // Every list emission rebuilds the whole adapter through createOptionItems.
        mViewModel.getListData().observe(this, Observer {
            createOptionItems(it)
        })
        mViewModel.mPersonalAvatarData.observe(this , Observer {
            // Only an explicit isLogin == false clears the avatar; if loginService is null the
            // comparison is null == false, which is false, so the data is still shown.
            if (AppService.loginService?.isLogin == false) {
                mPersonalAvatarHolder?.setData(null)
            } else {
                mPersonalAvatarHolder?.setData(it)
            }
            // A null hasBindZcm counts as false; both the flag and the picture URL are saved so
            // the share handler can read the URL later.
            mViewModel.mHasBindZcm = it.hasBindZcm == true
            // 保存值
            SPUtils.put("SP_KEY_BIND_ZCM", mViewModel.mHasBindZcm)
            SPUtils.put("SP_KEY_AVATAR_URL", it.picUrl)
        })
        // Login completion reloads only when the result reports isLogin true, while logout reloads
        // for any value.
        AppService.loginService?.loginFinishLiveData?.observe(this, Observer {
            if (it?.isLogin == true){
                mViewModel.getData()
            }
        })
        AppService.loginService?.logoutFinishLiveData?.observe(this, Observer {
            mViewModel.getData()
        })
        // The app-wide refresh signal reloads only on true, so false or null emissions are
        // ignored.
        com.quaranor.zhaocaimao.service.AppService.appVariableService.refreshPersonalData()
            .observe(this, Observer {
            if (it == true){
                mViewModel.getData()
            }
        })
    }

    /**
     * Each call installs a new layout manager and adapter. The dispatchers map each data class in
     * the list to its holder, so the list can mix company services, settings rows, image feeds and
     * empty placeholders.
     */
    private fun createOptionItems(list: List<Any>){
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list_date).layoutManager = layoutManager
        val adapter : SugarAdapter = SugarAdapter.Builder.with(list)
            .add(EnterpriseServicesHolder::class.java)
            .add(SettingsDataHolder::class.java)
            .add(MultiImageFeedHolder::class.java)
            .add(EmptyItemHolder::class.java)
            .build()
        adapter.addDispatcher(
            PersonalAvatarData::class.java, object : SugarAdapter.Dispatcher<PersonalAvatarData>() {
                override fun dispatch(data: PersonalAvatarData): Class<out SugarHolder<*>> {
                    return PersonalAvatarHolder::class.java
                }
            })
        adapter.addDispatcher(
            PersonCenterItemDataBean::class.java, object : SugarAdapter.Dispatcher<PersonCenterItemDataBean>() {
                override fun dispatch(data: PersonCenterItemDataBean): Class<out SugarHolder<*>> {
                    return EnterpriseServicesHolder::class.java
                }
            })
        adapter.addDispatcher(
            SettingsDataDetail::class.java, object : SugarAdapter.Dispatcher<SettingsDataDetail>() {
                override fun dispatch(data: SettingsDataDetail): Class<out SugarHolder<*>> {
                    return SettingsDataHolder::class.java
                }
            })
        adapter.addDispatcher(
            HomeItemBean::class.java, object : SugarAdapter.Dispatcher<HomeItemBean>() {
                override fun dispatch(data: HomeItemBean): Class<out SugarHolder<*>> {
                    return MultiImageFeedHolder::class.java
                }
            })
        adapter.addDispatcher(
            EmptyDataBean::class.java, object : SugarAdapter.Dispatcher<EmptyDataBean>() {
                override fun dispatch(data: EmptyDataBean): Class<out SugarHolder<*>> {
                    return EmptyItemHolder::class.java
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv_list_date).adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
