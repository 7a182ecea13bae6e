/*
 * Lets the user pick one branch from a list and bind it. The adapter is built over
 * mViewModel.mDataList, and initData asks the view model for the list. The LiveData observer has
 * packageData fill that list before refreshing the adapter, then shows either the list or a
 * no-data state. The current choice lives in two locals of initView that the row click listeners
 * capture, and the submit button is enabled only while one row is chosen.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.ui.publish.publish.IndustryCategoryItemBean
import com.quaranor.zhaocaimao.ui.publish.publish.IndustryCategoryItemHolder
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

import kotlinx.android.synthetic.main.bind_branch_fragment.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 提交绑定公司activity
 */
@Route(path = "/jump/bin_branch")
class BindBranchActivity: BaseVMActivity<EnterpriseViewModel>() {
    private val mViewModel: EnterpriseViewModel by viewModel()
    private var mAdapter: SugarAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.bind_branch_fragment
    }

    override fun initView() {
        initTitleBar("绑定分公司")
        // These locals outlive initView because every row listener closes over them, which gives
        // one selection for the whole list.
        var selectData: IndustryCategoryItemBean? = null
        var selectPosition :Int ?= null
        mAdapter = SugarAdapter.Builder
            .with(mViewModel.mDataList)
            .add(IndustryCategoryItemHolder::class.java, SugarHolder.OnCreatedCallback<IndustryCategoryItemHolder> {
                // The checkbox ignores taps, so the row click is the only toggle and the checkbox
                // and row state stay in step.
                it.checkBox.isClickable = false
                it.itemView.setOnClickListener { view ->
                    view.isSelected = !view.isSelected
                    val isSelect = view.isSelected
                    it.checkBox.isChecked = isSelect

                    //取消上一次选中的效果
                    selectData = null
                    // Example: with row 2 chosen, tapping row 5 selects row 5, clears row 2 here
                    // and stores 5. Tapping row 2 again instead deselects it, clears it here as
                    // well and leaves no choice, which disables the button.
                    selectPosition?.let {position ->
                        val viewHolder = bind_branch_recycler_view.findViewHolderForAdapterPosition(position)
                        // The safe cast and null-safe calls skip the reset when no
                        // IndustryCategoryItemHolder is found at that position.
                        val industryITemHolder = viewHolder as? IndustryCategoryItemHolder
                        industryITemHolder?.checkBox?.isChecked = false
                        industryITemHolder?.itemView?.isSelected = false
                    }
                    selectPosition = null

                    //显示当前选中的效果
                    if(isSelect){
                        selectData = it.mData as IndustryCategoryItemBean
                        selectPosition = it.position
                    }

                    //当有选中的分公司时，提交按钮才能使用
                    if(selectData != null){
                        bind_branch_finnish_btn.isEnabled = true
                        bind_branch_finnish_btn.setTextColor(Color.parseColor("#FFFFFF"))
                    }else{
                        bind_branch_finnish_btn.isEnabled = false
                        bind_branch_finnish_btn.setTextColor(Color.parseColor("#FF4A22"))
                    }
                }
            })
            .add(BindBranchMoreHolder::class.java)
            .build()
        // HomeItemBean rows whose type is "more" use the more-holder; any other type uses the
        // category holder.
        mAdapter?.addDispatcher(HomeItemBean::class.java,object : SugarAdapter.Dispatcher<HomeItemBean>() {
            override fun dispatch(data: HomeItemBean): Class<out SugarHolder<*>> {
                when(data.type){
                    "more" -> return BindBranchMoreHolder::class.java
                    else -> return IndustryCategoryItemHolder::class.java
                }
            }
        })

        mAdapter?.addDispatcher(IndustryCategoryItemBean::class.java,object : SugarAdapter.Dispatcher<IndustryCategoryItemBean>() {
            override fun dispatch(data: IndustryCategoryItemBean): Class<out SugarHolder<IndustryCategoryItemBean>> {
                return IndustryCategoryItemHolder::class.java
            }
        })
        bind_branch_recycler_view?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }

        bind_branch_finnish_btn.setOnClickListener {
            // Binds only when a row is selected, and closes either way: after the bind request has
            // finished, or at once when nothing is selected.
            selectData?.let {  it -> mViewModel.bindBranch(it) { finish() } } ?: finish()
        }

        // The loading view stays until the observer either dismisses it or shows the no-data
        // state.
        default_loading_view.showLoadingStatus()
    }

    override fun initData() {
        mViewModel.getSubEntListList()
    }

    override fun startObserve() {
        mViewModel.subDataListLiveData.observe(this, Observer {
            // A null or empty list leaves the adapter unchanged and shows the no-data state.
            if (!it.isNullOrEmpty()) {
                mViewModel.packageData(it)
                mAdapter?.notifyDataSetChanged()
                bind_branch_recycler_view.visibility = View.VISIBLE
                default_loading_view.dissMissLoadingView()
            } else {
                default_loading_view.showNoDataStatus()
            }
        })
    }
}
