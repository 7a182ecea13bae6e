/*
 * Binds one feed item to a message-list row: title, content, a date shown in one of two time
 * slots, a description line, and up to two labels. onBindData changes nothing unless the wrapped
 * item is a HomeFeedItemBean. The layout the row inflates comes from MAPPER. Labels are read from
 * tagList when it has entries, otherwise from categoryArr.
 */
package com.quaranor.zhaocaimao.ui.message

import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MessageListItemHolder3(view: View) : SugarHolder<HomeItemBean>(view) {
    private val tvTitle: TextView? = view.findViewById(R.id.message_list_title)
    private val tvLabel: TextView? = view.findViewById(R.id.message_list_label)
    private val tvLabel2: TextView? = view.findViewById(R.id.message_list_label2)
    private val tvTime: TextView? = view.findViewById(R.id.message_list_time)
    private val tvTime2: TextView? = view.findViewById(R.id.message_list_time2)
    private val tvContent: TextView? = view.findViewById(R.id.message_list_content)
    private val tvMessageDesc: TextView? = view.findViewById(R.id.message_list_desc)

    /**
     * The list position picks the label slot: index 0 fills tvLabel and index 1 fills tvLabel2.
     * Any tags past the second are never shown.
     */
    private val mLabelList = mutableListOf(tvLabel, tvLabel2)

    override fun onBindData(itemDataWarp: HomeItemBean, payloads: MutableList<Any>) {
        if (itemDataWarp.any is HomeFeedItemBean) {
            itemDataWarp.any.let {
                tvTitle.setViewData(it.title)
                tvContent.setViewData(it.content)
                // Without a subtitle the date goes in the first time slot, otherwise in the second
                if (it.subTitleList?.firstOrNull().isNullOrBlank()) {
                    tvTime2?.visibility = View.GONE
                    tvTime.setViewData(it.dateDes)
                    tvMessageDesc.setViewData(it.subTitleList?.firstOrNull())
                } else {
                    tvMessageDesc.setViewData(it.subTitleList?.firstOrNull())
                    tvTime?.visibility = View.GONE
                    tvTime2.setViewData(it.dateDes)
                }

                if (!it.tagList.isNullOrEmpty()) {
                    // Each slot takes the tag at its own index. For example, tagList ["A"] gives
                    // "A" to tvLabel and null (from getOrNull(1)) to tvLabel2.
                    mLabelList.forEachIndexed { index, textView ->
                        textView.setLabel(it.tagList?.getOrNull(index))
                    }
                } else {
                    // This runs when tagList is null or empty. If categoryArr is also null, both
                    // slots receive null.
                    mLabelList.forEachIndexed { index, textView ->
                        textView.setLabel(it.categoryArr?.getOrNull(index))
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.message_list_item3
            }
        }
    }
}
