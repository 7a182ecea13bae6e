/*
 * Binds one message row from a HomeItemBean by reading its wrapped HomeFeedItemBean and choosing
 * which fields to show from cardType. MAPPER gives the adapter the row layout this holder inflates
 * into.
 */
package com.quaranor.zhaocaimao.ui.message

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MessageListItemHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    private val tvTitle: TextView = view.findViewById(R.id.message_list_title)
    private val pic: SimpleDraweeView = view.findViewById(R.id.message_list_pic)
    private val tvTime: TextView = view.findViewById(R.id.message_list_time)
    private val tvContent: TextView = view.findViewById(R.id.message_list_content)
    private val tvMessageCount: TextView = view.findViewById(R.id.message_list_message_count)


    override fun onBindData(itemDataWarp: HomeItemBean, payloads: List<Any>) {

        // Items that wrap anything else are skipped, and a recycled holder then keeps the text and
        // picture of the row it showed before.
        if (itemDataWarp.any is HomeFeedItemBean) {

            // The smart cast from the check above lets the HomeFeedItemBean fields be read without
            // a cast.
            val itemData = itemDataWarp.any

            // "messageType" rows use desc as the title and shortMsg as the content, while
            // "systemCardType" rows use title and the first subtitle. Any other cardType binds
            // nothing.
            if (itemData.cardType == "messageType") {
                pic.setViewData(itemData.pic)
                tvTitle.setViewData(itemData.desc)
                tvTime.setViewData(itemData.dateDes)
                tvContent.setViewData(itemData.shortMsg)
                // This badge is the value that the activity's click handler empties before it
                // rebinds.
                tvMessageCount.setViewData(itemData.messageCount)
            }else if (itemData.cardType == "systemCardType"){
                pic.setViewData(itemData.pic)
                tvTitle.setViewData(itemData.title)
                tvTime.setViewData(itemData.dateDes)
                // A null or empty subTitleList gives null here.
                tvContent.setViewData(itemData.subTitleList?.firstOrNull())
                tvMessageCount.setViewData(itemData.messageCount)
            }
        }

    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.message_list_item
            }
        }
    }
}
