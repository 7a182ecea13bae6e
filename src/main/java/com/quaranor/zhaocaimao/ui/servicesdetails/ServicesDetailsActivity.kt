/*
 * Shows a service detail screen. initView reads the infoId extra into the view model, adds a share
 * button to the title bar, and binds a RecyclerView to the view model's dataList through a
 * SugarAdapter with two holder types. initData asks the view model to fetch the data. startObserve
 * listens to its boolean result: true hides the loading view and refreshes the list, false shows
 * the no-data state. Sharing turns mViewModel.shareBean into one ShareInfoBean per target and
 * hands them to ShareUtil.socialShare.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.share.ShareUtil
import com.quaranor.zhaocaimao.share.model.ShareInfoBean
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.update.utils.ToastUtils
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.LoadingView
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import org.koin.androidx.viewmodel.ext.android.viewModel

/*
* 描述 服务详情
* */
@Route(path = "/jump/services_details")
class ServicesDetailsActivity : BaseVMActivity<ServicesDetailsViewModel>() {

    private val mViewModel: ServicesDetailsViewModel by viewModel()
    private var mSugarAdapter: SugarAdapter? = null

    override fun getLayoutResId(): Int = R.layout.activity_services_details
    override fun initView() {
        // A missing intent or extra leaves infoId as an empty string, which is still handed to the
        // view model instead of stopping the screen.
        val infoId = intent?.extras?.getString("infoId") ?: ""
        mViewModel.infoId = infoId
        initTitleBar("服务详情")
        findViewById<TextView>(R.id.common_title_layout_right_title).apply {
            text = "分享"
            visibility = View.VISIBLE
            setOnClickListener {
                showShareDialog()
            }
        }
        //列表共2种布局样式
        mSugarAdapter = SugarAdapter.Builder.with(mViewModel.dataList)
            .add(DetailsItemHolder::class.java)
            .add(DetailsItem2Holder::class.java)
            .build()
        //根据HomeItemBean内的type字段返回对应holder的class
        mSugarAdapter?.addDispatcher(
            HomeItemBean::class.java,
            object : SugarAdapter.Dispatcher<HomeItemBean>() {
                override fun dispatch(data: HomeItemBean): Class<out SugarHolder<HomeItemBean>> {
                    // Only the exact type string "DetailsItem2Holder" picks the second layout; any
                    // other value, including null, falls back to DetailsItemHolder.
                    return when (data.type) {
                        "DetailsItem2Holder" -> DetailsItem2Holder::class.java
                        else -> DetailsItemHolder::class.java
                    }
                }
            }
        )
        findViewById<RecyclerView>(R.id.activity_details_recycler_view).adapter = mSugarAdapter
        findViewById<RecyclerView>(R.id.activity_details_recycler_view).layoutManager =
            LinearLayoutManager(findViewById<RecyclerView>(R.id.activity_details_recycler_view).context)
        findViewById<DefaultLoadingView>(R.id.default_loading_view).showLoadingStatus()
        findViewById<DefaultLoadingView>(R.id.default_loading_view)
            .setOnRetryButtonClickListener(object : LoadingView.OnRetryButtonClickListener {
                override fun onRetryButtonClicked(code: Int) {
                    // Retry only refetches while the list is still empty, so a click after rows
                    // have loaded does nothing.
                    if (mViewModel.dataList.isEmpty()) {
                        mViewModel.getDetailsListData()
                    }
                }
            })
    }

    private fun showShareDialog() {
        val shareInfoBeanList = createShareInfoBeanList()
        // A null result means shareBean was missing and the failure toast has already been shown,
        // so no share dialog opens.
        shareInfoBeanList?.let {
            ShareUtil.socialShare(this, it, null)
        }
    }

    /**
     * 微信分享 可单独分享到 微信、朋友圈
     * */
    private fun createShareInfoBeanList(): ArrayList<ShareInfoBean>? {
        val shareData = mViewModel.shareBean
        if (shareData == null) {
            ToastUtils.toast("分享失败")
            return null
        }
        // 目标类型
        val platform = arrayOf("weixin", "wxgroup")
        // 目标名称
        val shareTitle = arrayOf("微信", "朋友圈")
        val infoBeanList: ArrayList<ShareInfoBean> = ArrayList()
        // Both the link and the picture use the first entry of picArr; a null or empty picArr
        // gives the bare "https:" value for each.
        val url = shareData.picArr?.firstOrNull() ?: "https:"
        val imgUrl = shareData.picArr?.firstOrNull() ?: "https:"
        val content = shareData.content ?: "招财猫商家版"
        val title = shareData.title ?: "招财猫商家版"
        // platform and shareTitle are read by the same index, so they must stay the same length;
        // with two entries each, the list ends up with a 微信 bean for weixin and a 朋友圈 bean for
        // wxgroup.
        for (i in platform.indices) {
            val platformType = platform[i]
            val data = ShareInfoBean()
            data.iconTitle = shareTitle[i]
            data.title = title
            data.url = url
            data.content = content
            data.shareto = platformType
            data.picUrl = imgUrl
            infoBeanList.add(data)
            if ("wechat" == platformType) {
                data.type = "file"
                data.title = content
            }
        }
        return infoBeanList
    }

    override fun initData() {
        mViewModel.getDetailsListData()
    }

    /**
     * 观察数据
     * */
    override fun startObserve() {
        mViewModel.data.observe(this, Observer {
            if (it) {
                //成功
                findViewById<DefaultLoadingView>(R.id.default_loading_view).dissMissLoadingView()
                // The adapter was built over mViewModel.dataList, so this refresh only shows rows
                // the view model has put into that list before posting true.
                mSugarAdapter?.notifyDataSetChanged()
            } else {
                // 显示无数据
                findViewById<DefaultLoadingView>(R.id.default_loading_view).showNoDataStatus()
            }
        })
    }
}
