/*
 * Binds a text-only message row with the title, the time, the first subtitle as content and the
 * second subtitle in tvOther. Unlike MessageListItemHolder, it does not look at cardType.
 */
package com.quaranor.zhaocaimao.ui.message

import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MessageListItemHolder2(view: View) : SugarHolder<HomeItemBean>(view) {

    private val tvTitle: TextView = view.findViewById(R.id.message_list_title)
    private val tvOther: TextView = view.findViewById(R.id.message_list_other)
    private val tvTime: TextView = view.findViewById(R.id.message_list_time)
    private val tvContent: TextView = view.findViewById(R.id.message_list_content)
    private val tvAlter: TextView = view.findViewById(R.id.message_list_label)


    override fun onBindData(itemDataWarp: HomeItemBean, payloads: List<Any>) {

        // If the wrapped item is not a HomeFeedItemBean, nothing is bound and the views keep their
        // previous contents.
        if (itemDataWarp.any is HomeFeedItemBean) {

            val itemData = itemDataWarp.any

            tvTitle.setViewData(itemData.title)
            tvContent.setViewData(itemData.subTitleList?.firstOrNull())
            tvTime.setViewData(itemData.dateDes)

            val subTitleList = itemData.subTitleList
            // The null-or-empty check smart-casts the list so that size can be read. For example,
            // null or ["a"] clears tvOther, and ["a","b"] shows "b" there while "a" goes to the
            // content view.
            if (subTitleList.isNullOrEmpty() || subTitleList.size <= 1) {
                tvOther.setViewData(null)
            } else {
                tvOther.setViewData(subTitleList[1])
            }

        }

    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.message_list_item2
            }
        }
    }
}
