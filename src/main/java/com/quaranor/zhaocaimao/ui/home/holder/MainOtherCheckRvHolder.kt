/*
 * Hosts a horizontal RecyclerView of MainOtherCheckItemHolder cards inside one outer list row.
 * Init builds the layout manager, the inner SugarAdapter over dataList and a divider decoration
 * once. Each bind replaces dataList with the row's mainListOthersCheckBeans and refreshes the
 * inner adapter.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.MainListAdBean
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.ui.home.CheckDividerItemDecoration
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

// 整页的其他相关推荐外部的recycleview 用来滑动轮播图
class MainOtherCheckRvHolder(view: View) : SugarHolder<MainListBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_other_check_rv
            }
        }
    }

    public val dataList = mutableListOf<MainListAdBean>()
    private var rl: RecyclerView? = null
    public var adapter: SugarAdapter? = null


    init {

        rl = view.findViewById(R.id.rc_other_check)

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        rl?.layoutManager = layoutManager
        adapter = SugarAdapter.Builder.with(dataList)
            .add(MainOtherCheckItemHolder::class.java)
            .build()

        rl?.adapter = adapter

        // Draws divider_check_item between the horizontal cards.
        val decoration = CheckDividerItemDecoration(mContext, LinearLayoutManager.HORIZONTAL, false)
        decoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_check_item)!!)
        rl?.addItemDecoration(decoration)
    }


    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {

      // The first fully visible card is captured before the data is replaced and scrolled back to
      // afterwards, so rebinding the row does not reset the horizontal position to the start.
      var currentPostion=(rl?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        // Cleared on every bind; new items are added only when the list is non-empty, and the
        // adapter is notified either way.
        dataList.clear()
        itemData.mainListOthersCheckBeans?.let {
            if (it.isNotEmpty()) {
                dataList.addAll(it)
            }
        }
        // The inner adapter redraws from dataList, so this call must come after the list is
        // rebuilt.
        adapter?.notifyDataSetChanged()

       (rl?.layoutManager as LinearLayoutManager).scrollToPosition(currentPostion)
    }


}
