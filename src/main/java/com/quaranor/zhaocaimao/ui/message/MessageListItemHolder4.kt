/*
 * Binds one feed item to a simpler message row: the title, an amount prefixed with "¥", and every
 * non-blank subtitle joined line by line into the time view. Nothing is bound unless the wrapped
 * item is a HomeFeedItemBean. The layout comes from MAPPER.
 */
package com.quaranor.zhaocaimao.ui.message

import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MessageListItemHolder4(view: View) : SugarHolder<HomeItemBean>(view) {
    private val tvTitle: TextView? = view.findViewById(R.id.message_list_title)
    private val tvTime: TextView? = view.findViewById(R.id.message_list_time)
    private val tvContent: TextView? = view.findViewById(R.id.message_list_content)
    override fun onBindData(itemDataWarp: HomeItemBean, payloads: MutableList<Any>) {
        if (itemDataWarp.any is HomeFeedItemBean) {
            itemDataWarp.any.let {
                tvTitle.setViewData(it.title)
                // A null or blank amount hides the content view instead of showing a bare currency
                // sign.
                if (it.amount.isNullOrBlank()){
                    tvContent?.visibility = View.GONE
                }else {
                    tvContent.setViewData("¥" + it.amount)
                }
                val arrTitle = StringBuilder()
                // Blank or null subtitles are skipped, and a newline goes only between kept
                // entries. For example, ["a", "", "b"] becomes "a\nb". A null list leaves the text
                // empty.
                it.subTitleList?.forEachIndexed { index, s ->
                    if (!s.isNullOrBlank()){
                        if (arrTitle.isNotEmpty()){
                            arrTitle.append("\n")
                        }
                        arrTitle.append(s)
                    }
                }
                tvTime.setViewData(arrTitle.toString())
            }
        }
    }

    /**
     * MAPPER gives the layout for this row type.
     */
    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.message_list_item4
            }
        }
    }
}
