/*
 * Shows one news-style MainListBean row. Binding copies the nested mainListOrderBean's title,
 * source, time and image into views that init finds once. A tap anywhere on the row hands that
 * bean's jump to JumpManager.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

//预告消息
class MainOrderHolder(view: View) : SugarHolder<MainListBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_order_item
            }
        }
    }

    private var mTitle: TextView? = null
    private var mTime: TextView? = null
    private var mAuthor: TextView? = null
    private var mIcon: SimpleDraweeView? = null

    init {
        mTitle = view.findViewById(R.id.tv_item_title)
        mTime = view.findViewById(R.id.tv_item_time)
        mAuthor = view.findViewById(R.id.tv_item_author)
        mIcon = view.findViewById(R.id.sd_icon)

        view.setOnClickListener {

            // mData is read at click time, so the tap follows whichever item is bound now; if
            // there is no order bean, the tap does nothing.
            mData.mainListOrderBean?.let {

                JumpManager.jump(it.jump)

            }

        }

    }


    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        mTitle?.text = itemData.mainListOrderBean?.title

        // The news_source string is a format pattern that wraps the source name.
        mAuthor?.text = String.format(getString(R.string.news_source), itemData.mainListOrderBean?.source)
        mTime?.text=itemData.mainListOrderBean?.createTime
        mIcon?.setImageURI(itemData.mainListOrderBean?.imageUrl)

    }

}
