/*
 * Shows one list screen in a RecyclerView, either purchased services or the user's own published
 * items, chosen by the hosting activity's "title" extra. initView stores the fragment argument and
 * caller in the view model and builds a SugarAdapter over the view model's mDataList. onResume
 * asks the view model to load with the argument's id and the fixed strings "1" and "10".
 * startObserve copies each emitted list into mDataList and switches the loading view. After a
 * delete or shelve result, it refetches the publish list.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.message.MessageMoreHolder
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import org.koin.androidx.viewmodel.ext.android.viewModel

class PurchasedServicesItemFragment : BaseVMFragment<PurchasedServicesViewModel>() {
    /**
     * The view model comes from Koin, and its mDataList is the same list object the adapter
     * renders.
     */
    private val mViewModel: PurchasedServicesViewModel by viewModel()
    private var mAdapter: SugarAdapter? = null
    override fun getLayoutResId(): Int = R.layout.purchased_services_item_fragment

    override fun initView() {
        // If the argument is missing, this is null and later requests carry a null id.
        mViewModel.mFragmentParameterData = arguments?.getParcelable("PATH_ACTIVITY_KEY")
        val mActivityFrom = this.activity?.intent?.extras?.getString("title")
        // The string template turns a missing extra into the text "null", so mActivityFrom is
        // never null. It then matches neither caller value below, and no list is requested.
        mViewModel.mActivityFrom = "$mActivityFrom"
        requireView().findViewById<RecyclerView>(R.id.purchased_services_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this.context)
        }
        // The adapter reads mDataList directly, so the clear and addAll calls in startObserve are
        // what change the rows on screen.
        mAdapter = SugarAdapter.Builder.with(mViewModel.mDataList)
            .add(
                MultiImageFeedHolder2::class.java,
                object : SugarHolder.OnCreatedCallback<MultiImageFeedHolder2> {
                    // The listener is set once when a holder is created, but it reads holder.mData
                    // at click time, so it acts on whichever item is bound when tapped.
                    override fun onCreated(holder: MultiImageFeedHolder2) {

                        holder.multiple_edit?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                if (holder.mData != null &&
                                    holder.mData.any is FeedItemDataBean
                                ) {

                                    // cardType picks the action, and the button's current text
                                    // must also match. For example, a publishInfoType1 card only
                                    // calls deleteInfoList when its button shows the delete label.
                                    if((holder.mData.any as FeedItemDataBean).cardType=="publishInfoType1"){
                                        if(holder.multiple_edit?.text=="删除"){
                                        // A null id makes the elvis return exit onClick without
                                        // any request. The adapter position is passed along with
                                        // the id.
                                        mViewModel.deleteInfoList(
                                            (holder.mData.any as? FeedItemDataBean)?.id ?: return,
                                            holder.position
                                                )
                                    }
                                }
                                    else if((holder.mData.any as FeedItemDataBean).cardType=="publishInfoType4"){

                                        if(holder.multiple_edit?.text=="上架"){
                                        mViewModel.putShelves(
                                            (holder.mData.any as? FeedItemDataBean)?.id ?: return,
                                            holder.position
                                     )
                                    }

                                    }
                                    else if((holder.mData.any as FeedItemDataBean).cardType=="publishInfoType2"){
                                        if(holder.multiple_edit?.text=="编辑"){
                                            // Opens the /jump/publish route with the clicked item
                                            // under "PATH_ACTIVITY_KEY". The cast throws if the
                                            // item is not Parcelable.
                                            ARouter.getInstance().build("/jump/publish")
                                                .withString("login", "1")
                                                .withParcelable(
                                                    "PATH_ACTIVITY_KEY",
                                                    holder.mData.any as Parcelable
                                                )
                                                .navigation()

                                        }
                                    }

                                }
                            }
                        })
                    }
                }
            )
            .add(PurchasedServicesHolder::class.java)
            .add(MessageMoreHolder::class.java)
            .build()

        // Picks a holder per HomeItemBean by type. "more" maps to MessageMoreHolder, and any other
        // value, including null, falls to MultiImageFeedHolder2.
        mAdapter?.addDispatcher(HomeItemBean::class.java, object : SugarAdapter.Dispatcher<HomeItemBean>() {
            override fun dispatch(data: HomeItemBean): Class<out SugarHolder<*>> {
                return when (data.type) {
                    "more" -> {
                        MessageMoreHolder::class.java
                    }
                    "PurchasedServicesHolder_type" -> {
                        PurchasedServicesHolder::class.java
                    }
                    else -> {
                        MultiImageFeedHolder2::class.java
                    }
                }
            }
        })
        // The adapter is attached only after the dispatcher is registered, so the first bind
        // already uses it.
        requireView().findViewById<RecyclerView>(R.id.purchased_services_recycler_view).apply {
            adapter = mAdapter
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // For purchased services, a fetch happens only while no data has arrived, so resuming with
        // rows already shown does not reload them. The loading status is shown here for any
        // caller.
        if (mViewModel.mDataListLiveData.value == null || mViewModel.mDataListLiveData.value!!.isEmpty()) {
            if (mViewModel.mActivityFrom == "purchased_services") {
                mViewModel.getPurchasedServicesList(
                    PublishParameterData(
                        mViewModel.mFragmentParameterData?.id,
                        "1",
                        "10"
                    )
                )
            }
            requireView().findViewById<DefaultLoadingView>(R.id.default_loading_view)
                .showLoadingStatus()
        }
        // The publish list is refetched on every resume, whether or not data is already present.
        if (mViewModel.mActivityFrom == "personal_publish") {
            mViewModel.getPublishList(
                PublishParameterData(
                    mViewModel.mFragmentParameterData?.id,
                    "1",
                    "10"
                )
            )
        }
    }

    override fun startObserve() {
        mViewModel.apply {
            // The fragment is the lifecycle owner, so updates stop reaching this observer once it
            // is destroyed.
            this.mDataListLiveData.observe(this@PurchasedServicesItemFragment, Observer {


              // A null or empty result clears the old rows as well, then switches the loading view
              // to its no-data state.
              if (it.isNullOrEmpty()){
                  mViewModel.mDataList.clear()
                  mAdapter?.notifyDataSetChanged()
                  requireView().findViewById<DefaultLoadingView>(R.id.default_loading_view)
                      .showNoDataStatus()
              }else{
                  // Rows are replaced rather than appended, so each emission shows only the latest
                  // list.
                  mViewModel.mDataList.clear()
                  mViewModel.mDataList.addAll(it)
                  mAdapter?.notifyDataSetChanged()
                  requireView().findViewById<RecyclerView>(R.id.purchased_services_recycler_view).visibility=View.VISIBLE
                  requireView().findViewById<DefaultLoadingView>(R.id.default_loading_view)
                      .dissMissLoadingView()
              }
            })

            this.deleteStatus.observe(this@PurchasedServicesItemFragment, Observer {
                // Any non-negative delete status, such as 0, triggers a refetch. Negative values
                // leave the list as it is.
                if (it >= 0) {
                    mViewModel.getPublishList(
                        PublishParameterData(
                            mViewModel.mFragmentParameterData?.id,
                            "1",
                            "10"
                        )
                    )
                }
            }
            )
            this.putShelvesStatus.observe(this@PurchasedServicesItemFragment, Observer {


                // Shelving follows the same rule: a status of 0 or more refetches the publish
                // list, and a negative status does nothing.
                if (it >= 0) {
                    mViewModel.getPublishList(
                        PublishParameterData(
                            mViewModel.mFragmentParameterData?.id,
                            "1",
                            "10"
                        )
                    )
                }
            }
            )
        }
    }
}
