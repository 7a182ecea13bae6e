package com.quaranor.zhaocaimao.ui.message

import android.view.View
import android.widget.TextView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MessageMoreHolder(view: View) : SugarHolder<HomeItemBean>(view) {
    private val titleText = view.findViewById<TextView>(R.id.activity_message_more_text)
    override fun onBindData(itemDataWarp: HomeItemBean, payloads: List<Any>) {
        val data = itemDataWarp.any
        if (data is FeedItemDataBean) {
            val title =
                data.title
            // A null or blank title leaves the current text unchanged, which on a fresh view is
            // the layout's own text.
            if (!title.isNullOrBlank()) {
                titleText.text = title
            }
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.message_list_item_more
            }
        }
    }

}
