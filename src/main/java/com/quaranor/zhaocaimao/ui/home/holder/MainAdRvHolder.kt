/*
 * Hosts a horizontally scrolling list of ads inside one home row. init builds the nested
 * RecyclerView with a horizontal LinearLayoutManager and a SugarAdapter of MainAdItemHolder rows
 * over dataList. Each onBindData refills dataList from the row's bean, notifies the adapter and
 * scrolls back to the earlier position.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.MainListAdBean
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MainAdRvHolder(view: View) : SugarHolder<MainListBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_ad_rv
            }
        }
    }
    private var rl:RecyclerView? = view.findViewById(R.id.rc_ad)
    /**
     * This is the list handed to the adapter; it is refilled in place, not replaced.
     */
    val dataList = mutableListOf<MainListAdBean>()
    var adapter: SugarAdapter? = null
    init {
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL

        rl?.layoutManager = manager

        adapter = SugarAdapter.Builder
            .with(dataList)
            .add(MainAdItemHolder::class.java)
            .build()

        rl?.adapter = adapter
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {

        val layoutManager = rl?.layoutManager as LinearLayoutManager
        // Read before the data changes, so the strip can return to the same ad after the refresh.
        val findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        dataList.clear()
        val mainListAdBeans = itemData.mainListAdBeans
        // A null or empty ad list leaves dataList cleared, so the strip shows nothing.
        if (mainListAdBeans?.isEmpty() == false) {
            dataList.addAll(mainListAdBeans)
        }
        adapter?.notifyDataSetChanged()

        (rl?.layoutManager as LinearLayoutManager).scrollToPosition(findFirstCompletelyVisibleItemPosition)
    }
}
