/*
 * Binds one search result row. MAPPER tells the adapter which layout to inflate, the constructor
 * looks up the row's views once, and onBindData fills the picture, title and content from the
 * wrapped item.
 */
package com.quaranor.zhaocaimao.ui.search

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class SearchListItemHolder(view: View) : SugarHolder<HomeItemBean>(view) {
    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.search_list_item
            }
        }
    }

    private val tvTitle: TextView = view.findViewById(R.id.search_list_title)
    private val pic: SimpleDraweeView = view.findViewById(R.id.search_list_pic)
    private val tvTime: TextView = view.findViewById(R.id.search_list_time)
    private val tvContent: TextView = view.findViewById(R.id.search_list_content)
    override fun onBindData(itemDataWarp: HomeItemBean, payloads: MutableList<Any?>) {
        val any=itemDataWarp.any
        // Only a wrapped FeedItemDataBean is bound; any other payload leaves the row's views as
        // they were.
        if (any is FeedItemDataBean){
            pic.setViewDataInvisible(any.imageUrl)
            tvTitle.setViewData(any.title)
           tvContent.setViewData(any.content)
        }
    }
}
