/*
 * Binds the trailing messageMore entry of a message list to its row, showing the item's title or
 * falling back to the layout's own text.
 */
package com.quaranor.zhaocaimao.ui.message

import android.view.View
import android.widget.TextView

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MessageMoreHolder(view: View) : SugarHolder<HomeItemBean>(view) {
    private val titleText = view.findViewById<TextView>(R.id.activity_message_more_text)
    /**
     * Captured once at construction, before any bind, so a recycled row can restore the layout
     * text after showing a custom title.
     */
    private val layoutTitleText: CharSequence? = titleText.text
    override fun onBindData(itemDataWarp: HomeItemBean, payloads: List<Any>) {
        val data = itemDataWarp.any
        if (data is FeedItemDataBean) {
            val title =
                data.title
            // A null or blank title shows the layout's own text, as on a fresh view.
            if (!title.isNullOrBlank()) {
                titleText.text = title
            } else {
                titleText.text = layoutTitleText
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
