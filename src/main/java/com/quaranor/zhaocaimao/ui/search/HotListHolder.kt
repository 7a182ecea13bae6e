/*
 * Binds a HotListDataBean into a card whose header shows the icon and title, with a nested
 * vertical RecyclerView listing the section's feed entries through HotListItemHolder. Tapping the
 * card hands the section's action to JumpManager, and MAPPER supplies the card layout.
 */
package com.quaranor.zhaocaimao.ui.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class HotListHolder(view: View) : SugarHolder<HotListDataBean>(view) {
    private var mIcon: SimpleDraweeView? = null
    private var mTitle: TextView? = null
    private var mRecyclerView: RecyclerView? = null

    init {
        mIcon = view.findViewById(R.id.hot_list_title_icon)
        mTitle = view.findViewById(R.id.hot_list_title)
        mRecyclerView = view.findViewById(R.id.hot_list_recycle_view)
        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        // The listener reads mData when tapped, not when created, so it follows whichever section
        // was bound last and does nothing while action is null.
        view.setOnClickListener {
            if (mData?.action != null) {
                JumpManager.jump(mData?.action)
            }
        }


    }


    override fun onBindData(itemData: HotListDataBean, payloads: List<Any>) {
        mIcon?.setImageURI(itemData.pic)
        mTitle?.text = itemData.title
        // A fresh adapter is built on every bind, so item positions, and the rank badges they
        // drive, restart at zero for each section.
        val adapter = SugarAdapter.Builder.with(itemData.list).add(HotListItemHolder::class.java).build()
        mRecyclerView?.adapter = adapter


    }


    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int = R.layout.search_banner_hot_list_item
        }
    }
}
