/*
 * Binds one ranked FeedItemDataBean row inside a hot-list section, showing its picture, its title
 * and a rank badge chosen by adapter position. The first three rows show a drawable icon and hide
 * the number view. Later rows show position plus one as text. Tapping the row sends the item's
 * action to JumpManager.
 */
package com.quaranor.zhaocaimao.ui.search

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class HotListItemHolder(view: View) : SugarHolder<FeedItemDataBean>(view) {


    private var hot_list_item_order: TextView? = null
    private var mIcon: SimpleDraweeView? = null
    private var mPic: SimpleDraweeView? = null
    private var mTitle: TextView? = null

    init {
        hot_list_item_order = view.findViewById(R.id.hot_list_item_order)
        mIcon = view.findViewById(R.id.hot_list_item_icon)
        mPic = view.findViewById(R.id.hot_list_item_pic)
        mTitle = view.findViewById(R.id.hot_list_item_title)
    }

    override fun onBindData(itemData: FeedItemDataBean, payloads: List<Any>) {
        mPic?.setImageURI(itemData.imageUrl)
        mTitle?.text = itemData.title
        // The first three entries show a ranking icon, the rest a number
        when (position) {
            0 -> mIcon?.setImageDrawable(mContext.getDrawable(R.drawable.search_order_1))

            1 -> mIcon?.setImageDrawable(mContext.getDrawable(R.drawable.search_order_2))

            2 -> mIcon?.setImageDrawable(mContext.getDrawable(R.drawable.search_order_3))

            else -> hot_list_item_order?.setText((getPosition() + 1).toString())


        }
        // Visibility is set on every bind because recycled views keep the state of their earlier
        // row; for example, position 4 hides the icon and shows the text 5.
        if (position < 3){
            mIcon?.setVisibility(View.VISIBLE)
            hot_list_item_order?.setVisibility(View.GONE)
        }else{
            mIcon?.setVisibility(View.GONE)
            hot_list_item_order?.setVisibility(View.VISIBLE)
        }
        // The listener is replaced on each bind so it captures this row's itemData rather than
        // that of a row bound earlier.
        itemView.setOnClickListener {
            JumpManager.jump(itemData.action)
        }

    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout() = R.layout.search_hot_list_item
        }
    }

}
