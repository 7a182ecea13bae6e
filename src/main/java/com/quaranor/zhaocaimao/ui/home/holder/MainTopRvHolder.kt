/*
 * Shows one home-list row as a horizontal carousel of MainTopBean cards that snaps to one page at
 * a time. The constructor builds the inner RecyclerView once, with a SugarAdapter that draws each
 * entry with MainTopHolder over dataList. Each onBindData clears and refills that same list from
 * the bound row, redraws, and scrolls back to the page that was showing before.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.model.MainTopBean
import com.quaranor.zhaocaimao.ui.home.CheckDividerItemDecoration
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import java.util.concurrent.atomic.AtomicBoolean

class MainTopRvHolder(view: View) : SugarHolder<MainListBean>(view) {
    companion object {
        @JvmStatic
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_top_rv
            }
        }
    }

    private var rl: RecyclerView? = null

    private val dataList = ArrayList<MainTopBean>()

    private val mHadSetInfo = AtomicBoolean(false)

    private var adapter: SugarAdapter? = null

    init {
        rl = view.findViewById<RecyclerView>(R.id.rc_top)
        val layoutManger = LinearLayoutManager(mContext)
        layoutManger.orientation = RecyclerView.HORIZONTAL
        rl?.layoutManager = layoutManger
        // The adapter is built over dataList itself, the list that onBindData later clears and
        // refills.
        adapter = SugarAdapter.Builder.with<MainTopBean>(dataList).add(MainTopHolder::class.java).build()
        rl?.adapter = adapter
        rl?.addItemDecoration(CheckDividerItemDecoration(mContext, RecyclerView.HORIZONTAL, false).apply {
            setDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.divider_check_top_item
                    )!!
            )
        })
        // A fling settles on a single card instead of stopping between two.
        PagerSnapHelper().attachToRecyclerView(rl)
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        // Read before the list is replaced, so the rebind can return to this page. For example, it
        // gives 2 when the user had snapped to the third card.
        val firstPosition = (rl?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        dataList.clear()
        itemData.mainTopBean?. let {
            // A null or empty list leaves dataList empty.
            if (it.isNotEmpty()) {
                dataList.addAll(it)
            }
        }
        // A full refresh, because the new list may differ from the old one in size and content.
        adapter?.notifyDataSetChanged()
        (rl?.layoutManager as LinearLayoutManager).scrollToPosition(firstPosition)
    }
}
