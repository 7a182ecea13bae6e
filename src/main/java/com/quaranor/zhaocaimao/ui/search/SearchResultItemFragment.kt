/*
 * Shows one tab of search results in a RecyclerView. The tab's TitleDataBean comes from the
 * fragment arguments. The result data is read once in initView from the SearchViewModel's current
 * LiveData value rather than observed, so results must already be loaded when the view is built.
 * The tab id picks one of three result lists, which the view model converts into items. The
 * adapter then sends HomeItemBean items to a holder chosen by their type, and EmptyDataBean items
 * to the empty holder.
 */
package com.quaranor.zhaocaimao.ui.search

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.business.holder.MultiImageFeedHolder
import com.quaranor.zhaocaimao.ui.message.MessageMoreHolder
import com.quaranor.zhaocaimao.ui.purchasedservices.EmptyDataBean
import com.quaranor.zhaocaimao.ui.purchasedservices.EmptyItemHolder
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchResultItemFragment : BaseVMFragment<SearchViewModel>() {
    private var mViewModel: SearchViewModel? = null
    private var mTitleDataBean: TitleDataBean? = null

    override fun getLayoutResId() = R.layout.search_result_item_fragment
    override fun startObserve() {

    }

    override fun initData() {


    }

    private var mAdapter: SugarAdapter? = null
    override fun initView() {
        mTitleDataBean =
            arguments?.getParcelable<TitleDataBean>(SearchResultItemFragment_BundleKey)

        // Taken from the activity, not the fragment, so every result tab shares one view model and
        // its loaded data.
        mViewModel = activity?.getViewModel<SearchViewModel>()

        requireView().findViewById<RecyclerView>(R.id.search_result_recycler_view)
            ?.apply {
                layoutManager = LinearLayoutManager(context)
            }
        var searchResultData : SearchResultItemData?= null
        // The value is read only once here; if nothing is loaded yet, searchResultData stays null
        // and no adapter is attached.
        mViewModel?.mDataListResultLiveData?.value?.let {
            searchResultData = it.dataList
        }
        searchResultData?.let { data->
            mViewModel?.let {

                // the tab id selects which result group is listed
                var list:List<Any> = mutableListOf()
                // Tab ids "1", "2" and "3" select information, product and trade results, and any
                // other id leaves the list empty. This throws if the arguments lacked the
                // TitleDataBean.
                when (mTitleDataBean!!.id) {
                    "1" -> {
                        list = it.convertData(data.informationRes)
                    }
                    "2" -> {
                        list = it.convertData(data.productRes)
                    }
                    "3" -> {
                        list = it.convertData(data.trade)
                    }
                    else -> {}
                }
                // Registers each holder class that the dispatchers below can return.
                mAdapter = SugarAdapter.Builder.with(list)
                    .add(MultiImageFeedHolder::class.java)
                    .add(MessageMoreHolder::class.java)
                    .add(SearchListItemHolder::class.java)
                    .add(EmptyItemHolder::class.java)
                    .build()
                // For example, an item of type "more" gets MessageMoreHolder, and an unrecognised
                // type falls back to MultiImageFeedHolder.
                mAdapter?.addDispatcher(HomeItemBean::class.java, object : SugarAdapter.Dispatcher<HomeItemBean>() {
                    override fun dispatch(data: HomeItemBean): Class<out SugarHolder<*>> {
                        return when (data.type) {
                            "SEARCH_LIST_TYPE" -> SearchListItemHolder::class.java
                            "more" -> MessageMoreHolder::class.java
                            else -> MultiImageFeedHolder::class.java
                        }
                    }
                })
                mAdapter?.addDispatcher(EmptyDataBean::class.java, object : SugarAdapter.Dispatcher<EmptyDataBean>() {
                    override fun dispatch(data: EmptyDataBean): Class<out SugarHolder<*>> {
                        return EmptyItemHolder::class.java
                    }
                })


                requireView().findViewById<RecyclerView>(R.id.search_result_recycler_view)
                    .apply {
                        adapter = mAdapter
                    }
            }
        }

    }

}
