/*
 * Base holder for feed rows that start with a user header. The constructor looks up the avatar,
 * name, VIP badge, watch count and first label views. onBindData fills the header only when the
 * item is a FeedItemDataBean, then passes every item to the subclass's onBindCustomData, which
 * binds the rest of the row. A subclass that overrides onBindData without calling super skips this
 * header path and onBindCustomData entirely.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

abstract class HeadPortraitAreaFeedHolder2<T>(view: View) : SugarHolder<T>(view) {
    var mUserAvatar: SimpleDraweeView? = null
    var mUserName: TextView? = null
    var mVipPic: SimpleDraweeView? = null
    var mDistance: TextView? = null
    var mLabel: TextView? = null
    var mLabel2: TextView? = null
    var mWatchNum: TextView? = null

    init {
        mUserAvatar = view.findViewById(R.id.feed_item_user_avatar)
        mUserName = view.findViewById(R.id.feed_item_user_name)
         mVipPic = view.findViewById(R.id.personal_avatar_vip)
         mWatchNum = view.findViewById(R.id.feed_item_user_watch_num)
         mLabel = view.findViewById(R.id.feed_item_user_label1)
    }

    override fun onBindData(itemData: T, payloads: MutableList<Any>) {
        // T has no bound, so the header is filled only for FeedItemDataBean items, and other types
        // go straight to onBindCustomData.
        if (itemData is FeedItemDataBean) {
            mUserAvatar?.setImageURI(itemData.portrait)
            setViewData(mUserName, itemData.companyName)
            setViewData(mVipPic, itemData.vipIcon)
            setViewData(mDistance, itemData.address)
            setLinesFlowLayout(itemData)
        }
        // Runs for every item, whether or not the header above was filled.
        onBindCustomData(itemData, payloads)
    }

    abstract fun onBindCustomData(itemData: T, payloads: List<Any>)

    private fun setLinesFlowLayout(itemData: FeedItemDataBean) {
    }
}
