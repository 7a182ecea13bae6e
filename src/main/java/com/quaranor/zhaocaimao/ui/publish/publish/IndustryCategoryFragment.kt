/*
 * Shows itself by adding itself over the activity's content view, and closes by removing itself
 * after cancel, a tap on the mask, or confirm. show sets mInner, mSelectData and mListener as
 * plain fields before the transaction, so they are in place when the view is set up. The list is
 * filled either from the bundled JSON or from PublishViewModel's mCategoryListLiveData after
 * getCategoryList. setData checks each item that equals an entry of mSelectData. Taps toggle an
 * item's checked flag in place, and confirm passes a new list of the checked items to the
 * listener.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bottom list of industry categories with multi-select, laid over the whole screen. The list
 * comes from market/query/category-list, or from assets/cate.json when shown with inner = true.
 * "确定" hands the checked items to the listener; the list opens with selectData checked.
 */
class IndustryCategoryFragment : BaseVMFragment<PublishViewModel>() {

    companion object {
        private const val TAG = "IndustryCategoryFragment"

        /**
         * Uses the server list and opens with the given items checked.
         */
        fun show(
            activity: FragmentActivity, selectData: List<IndustryCategoryItemBean>?,
            listener: (MutableList<IndustryCategoryItemBean>) -> Unit
        ) = show(activity, false, selectData, listener)

        /**
         * Lets the caller pick the source, with nothing preselected.
         */
        fun show(
            activity: FragmentActivity, inner: Boolean,
            listener: (MutableList<IndustryCategoryItemBean>) -> Unit
        ) = show(activity, inner, null, listener)

        private fun show(
            activity: FragmentActivity, inner: Boolean, selectData: List<IndustryCategoryItemBean>?,
            listener: (MutableList<IndustryCategoryItemBean>) -> Unit
        ) {
            // commitAllowingStateLoss lets the picker be added even after the activity saved its
            // state.
            val f = IndustryCategoryFragment()
            f.mInner = inner
            f.mSelectData = selectData
            f.mListener = listener
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, f, TAG).commitAllowingStateLoss()
        }
    }

    /**
     * Scoped to this fragment, so each opening gets its own view model.
     */
    private val mViewModel: PublishViewModel by viewModel()
    private var mInner = false
    private var mSelectData: List<IndustryCategoryItemBean>? = null
    private var mListener: ((MutableList<IndustryCategoryItemBean>) -> Unit)? = null
    private val mList = mutableListOf<IndustryCategoryItemBean>()
    private var mAdapter: SugarAdapter? = null

    override fun getLayoutResId(): Int = R.layout.publish_industry_category_fragment

    override fun initView() {
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.industry_category_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = SugarAdapter.Builder.with(mList)
            .add(IndustryCategoryItemHolder::class.java) { holder ->
                holder.itemView.setOnClickListener {
                    // A row without bound data ignores the tap.
                    val item = holder.mData ?: return@setOnClickListener
                    item.checked = !item.checked
                    // Passes the new checked state as payload for this one row, instead of
                    // refreshing the whole list.
                    mAdapter?.notifyItemChanged(holder.adapterPosition, item.checked)
                }
            }.build()
        recyclerView.adapter = mAdapter
        requireView().findViewById<TextView>(R.id.industry_category_cancel).setOnClickListener {
            close()
        }
        requireView().findViewById<TextView>(R.id.industry_category_confirm).setOnClickListener {
            // Example: with 5 items and the 2nd and 4th checked, the listener gets those two in
            // list order. filter makes a new list, so changes by the listener do not touch mList.
            mListener?.invoke(mList.filter { it.checked }.toMutableList())
            close()
        }
        // Tapping the mask closes the picker like cancel, without calling the listener.
        requireView().findViewById<android.view.View>(R.id.industry_category_mask)
            .setOnClickListener { close() }
    }

    override fun startObserve() {
        mViewModel.mCategoryListLiveData.observe(viewLifecycleOwner, Observer {
            // A null list clears the picker.
            setData(it ?: emptyList())
        })
    }

    override fun initData() {
        if (mInner) {
            // use closes the reader after reading. The TypeToken gives Gson the element type,
            // which the List type alone does not carry at runtime.
            val json = requireContext().assets.open("cate.json").bufferedReader().use { it.readText() }
            setData(Gson().fromJson(json, object : TypeToken<List<IndustryCategoryItemBean>>() {}.type))
        } else {
            mViewModel.getCategoryList()
        }
    }

    private fun setData(list: List<IndustryCategoryItemBean>) {
        mList.clear()
        // Matching relies on IndustryCategoryItemBean's equals. Items not in the selection are set
        // to unchecked explicitly, so a bean keeps no earlier check.
        list.forEach { it.checked = mSelectData?.contains(it) == true }
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    private fun close() {
        // Without an activity, closing does nothing.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
