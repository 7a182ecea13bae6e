/*
 * Serves a RecyclerView of banner items, can loop them without end, and acts as its own
 * ViewModelStoreOwner and LifecycleOwner. setAdapterData replaces the list. In endless mode
 * getItemCount reports Int.MAX_VALUE and getItemViewData wraps the position with a modulo. The
 * lifecycle is borrowed from mLifecycleOwner, while the ViewModelStore is private and is cleared
 * when the adapter is detached from its RecyclerView. Bundles reaching mHappyItemDelegatorObserver
 * are passed to notify2AdapterBundleMessage, a no-op for subclasses to override. onBindViewHolder
 * binds nothing here.
 */
package com.quaranor.zhaocaimao.view.banner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.quaranor.zhaocaimao.R

open class HappyAdapter(var scene: String, val mContext: Context, val mLifecycleOwner: LifecycleOwner) : RecyclerView.Adapter<HappyViewHolder>(), ViewModelStoreOwner, LifecycleOwner {
    /**
     * 数据源
     */
    private val mAdapterDataList = ArrayList<HappyItemDataBean>()

    /**
     *   是否开启无限循环轮播
     */
    private var mOpenEndlessCycle = false

    private var mRecyclerView: RecyclerView? = null

    /**
     *  子组件事件委托处理
     */
    private val mHappyItemDelegatorObserver: Observer<Bundle> = Observer<Bundle> {
        notify2AdapterBundleMessage(it)
    }

    /**
     * 私有的ViewModel相关
     */
    private var mHappyViewModelStore: ViewModelStore? = ViewModelStore()
    /**
     * Must be declared after mHappyViewModelStore, because ViewModelProvider reads
     * getViewModelStore when it is built. If the order were swapped, it would get a store that the
     * later initializer then replaces.
     */
    private val mHappyViewModelProvider: ViewModelProvider = ViewModelProvider(this)

    /**
     * Returns the base default, so every position shares one view type and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Returns the live list, not a copy; a caller changing it sends no notification.
     */
    fun getAdapterData() = mAdapterDataList

    /**
     *   开启无限循环轮播
     */
    open fun openEndlessCycle() {
        // The flag is read on every getItemCount and getItemViewData call, and no notify is sent
        // here.
        mOpenEndlessCycle = true
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    fun setAdapterData(dataList: List<HappyItemDataBean>?) {
        // A null or empty list is ignored, so the old items stay shown and this method cannot
        // clear the data.
        if (dataList == null || dataList.isEmpty()) {
            return
        }

        mAdapterDataList.clear()
        mAdapterDataList.addAll(dataList)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HappyViewHolder {
        return HappyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_feed_banner_item, parent, false))
    }

    override fun onBindViewHolder(holder: HappyViewHolder, position: Int) {

    }

    /**
     *   无限循环模式下，及时item是2个也要开启无限循环
     */
    override fun getItemCount(): Int {
        // With 3 items in endless mode the count is Int.MAX_VALUE. With 0 or 1 item the real size
        // is returned, so a single banner never loops. Without endless mode both branches equal
        // the list size.
        return when {
            mOpenEndlessCycle -> {
                if (mAdapterDataList.size == 0 || mAdapterDataList.size == 1) {
                    mAdapterDataList.size
                } else {
                    Int.MAX_VALUE
                }
            }
            else -> {
                if (mAdapterDataList.isNotEmpty()) {
                    mAdapterDataList.size
                } else {
                    0
                }
            }
        }

    }

    /**
     *   根据position获取数据
     */
    fun getItemViewData(position: Int): HappyItemDataBean {
        return when {
            // With 3 items, position 7 maps to 7 % 3 = 1.
            mOpenEndlessCycle && mAdapterDataList.size != 0 && mAdapterDataList.size != 1 -> {
                mAdapterDataList[position % mAdapterDataList.size]
            }
            position > -1 && position < mAdapterDataList.size -> {
                mAdapterDataList[position]
            }
            else -> {
                // An out-of-range position outside endless mode yields an empty bean instead of
                // throwing.
                HappyItemDataBean()
            }
        }
    }

    open fun notify2AdapterBundleMessage(bundle: Bundle?) {

    }

    override fun getViewModelStore(): ViewModelStore {
        // Recreates the store if it is null.
        return mHappyViewModelStore ?: ViewModelStore().also { mHappyViewModelStore = it }
    }


    override fun onViewAttachedToWindow(holder: HappyViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: HappyViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing the store lets the ViewModels it held clean up. The same store object stays
        // referenced, so a later re-attach reuses it empty.
        mHappyViewModelStore?.clear()
    }

    override fun getLifecycle(): Lifecycle {
        // Lifecycle observers follow the host owner passed in, not the adapter's own attach state.
        return mLifecycleOwner.lifecycle
    }

}
