/*
 * Overlays a pickable city list inside the publish_fragment container and reports the tapped city
 * back to the caller. initData asks CitySelectViewModel for city data. startObserve copies the
 * result's normal list into mDataList, and the adapter built in initView reads that same list, so
 * refilling it in place and calling notifyDataSetChanged redraws the rows. Tapping a row hands a
 * set holding that city to mListener and removes the fragment, while back and cancel remove it
 * without calling the listener.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.ui.city.CitySelectViewModel
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class LocationListFragment : BaseVMFragment<PublishViewModel>() {

    companion object {
        // 启动
        fun show(activity: FragmentActivity) {
            val trans = activity.supportFragmentManager.beginTransaction()
            // Added rather than replaced, so the publish screen stays underneath.
            // commitAllowingStateLoss lets this run even after state is saved, at the cost of the
            // transaction being dropped on restore.
            trans.add(R.id.publish_fragment, LocationListFragment(), "LocationListFragment")
                .commitAllowingStateLoss()
        }

        /**
         * Sets the listener before the transaction. The first overload leaves it null, so a tap
         * there only closes the list.
         */
        fun show(activity: FragmentActivity, listener: (Set<CityDataItemBean>) -> Unit) {
            val f = LocationListFragment()
            f.setSelectResultListener(listener)
            val trans = activity.supportFragmentManager.beginTransaction()
            trans.add(R.id.publish_fragment, f, "LocationListFragment")
                .commitAllowingStateLoss()
        }
    }

    val mViewModel: CitySelectViewModel by viewModel()
    private var mAdapter: SugarAdapter? = null
    var mListener: ((Set<CityDataItemBean>) -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.publish_location_list_fragment
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.location_list_back_btn).setOnClickListener {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)
                ?.commitAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.location_list_cancel_btn).setOnClickListener {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)
                ?.commitAllowingStateLoss()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.location_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        // Created once per initView and captured by every row's click handler. Because it is a
        // set, tapping the same city twice keeps one entry.
        var selectLocation = mutableSetOf<CityDataItemBean>()
        val builder = SugarAdapter.Builder.with(mViewModel.mDataList)
        builder.add(LocationItemHolder::class.java) { holder ->
            holder.itemView.setOnClickListener {
                selectLocation.add(holder.mData)
                mListener?.invoke(selectLocation)
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)
                    ?.commitAllowingStateLoss()
            }
        }
        mAdapter = builder.build()

        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        mViewModel.getCitySelectData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun startObserve() {
        mViewModel.mResultLiveData.observe(this, Observer {
            // Cleared and refilled rather than reassigned, because the adapter was built over this
            // exact list instance.
            mViewModel.mDataList.clear()
            mViewModel.mDataList.addAll(it.normal)
            mAdapter?.notifyDataSetChanged()
        })
    }

    fun setSelectResultListener(listener: (Set<CityDataItemBean>) -> Unit) {
        mListener = listener
    }

}
