/*
 * Binds a HomeItemBean title row by reading its any field as a FeedTitleDateBean and showing
 * secTitle.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

//标题
class MainTitleHolder(view: View) : SugarHolder<HomeItemBean>(view) {
    /**
     * MAPPER supplies the home_main_title_item layout to the adapter.
     */
    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.home_main_title_item
            }
        }
    }

    private var mTitle: TextView? = null
    private var mPic: SimpleDraweeView? = null

    init {
        mTitle = view.findViewById(R.id.tv_item_title)
        mPic = view.findViewById(R.id.tv_item_pic)

    }

    override fun onBindData(itemData: HomeItemBean, payloads: MutableList<Any>) {
        (mData.any as? FeedTitleDateBean)?.let {
            mTitle?.text = it.secTitle
        }
    }


}
