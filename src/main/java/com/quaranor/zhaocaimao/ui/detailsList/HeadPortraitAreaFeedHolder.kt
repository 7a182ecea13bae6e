/*
 * Binds the shared header of a feed card (avatar, company name, VIP icon, address and a row of tag
 * labels) when the row is a FeedItemDataBean or a HomeFeedItemBean. It then passes the same
 * arguments to the subclass through onBindCustomData. Header views are looked up once, when the
 * holder is constructed. Rows of any other type get only the subclass binding.
 */
package com.quaranor.zhaocaimao.ui.detailsList

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.TagDataBean
import com.quaranor.zhaocaimao.view.MaxLinesFlowLayout
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

abstract class HeadPortraitAreaFeedHolder<T>(view: View) : SugarHolder<T>(view) {

    /**
     * Nullable because a subclass layout may lack some header views. Binding goes through ?. or
     * the setViewData extension.
     */
    var mUserAvatar: SimpleDraweeView? = view.findViewById(R.id.feed_item_user_avatar)
    var mUserName: TextView? = view.findViewById(R.id.feed_item_user_name)
    var mVipPic: SimpleDraweeView? = view.findViewById(R.id.feed_item_user_vip_pic)
    var mDistance: TextView? = view.findViewById(R.id.feed_item_user_location)
    var mWatchNum: TextView? = view.findViewById(R.id.feed_item_user_watch_num)
    private val mMaxLinesFlowLayout = view.findViewById<MaxLinesFlowLayout>(R.id.feed_item_user_flow_layout)
    var mLabel: TextView? = null
    var mLabel2: TextView? = null

    override fun onBindData(itemData: T, payloads: MutableList<Any>) {
        if(itemData is FeedItemDataBean) {
            mUserAvatar?.setImageURI(itemData.portrait)
            mUserName.setViewData(itemData.companyName)
            mVipPic.setViewData(itemData.vipIcon)
            mDistance.setViewData(itemData.address)
            setLinesFlowLayout(itemData.tagList)
        }
        if(itemData is HomeFeedItemBean) {
            mUserAvatar?.setImageURI(itemData.portrait)
            mUserName.setViewData(itemData.companyName)
            mVipPic.setViewData(itemData.vipIcon)
            mDistance.setViewData(itemData.address)
            setLinesFlowLayout(itemData.tagList)
        }
        // Called for every item type, after the shared header is bound.
        onBindCustomData(itemData, payloads)
    }

    abstract fun onBindCustomData(itemData: T, payloads: MutableList<Any>)

    private fun setLinesFlowLayout(tagList: List<TagDataBean>?) {
        // Clearing comes first because holders are reused. Without it, tags from an earlier item
        // would pile up in the layout.
        mMaxLinesFlowLayout.removeAllViews()
        if(tagList.isNullOrEmpty()) {
            mMaxLinesFlowLayout.visibility = View.GONE
        } else {
            mMaxLinesFlowLayout.visibility = View.VISIBLE
            tagList.onEach { tag->
                val label = TextView(mContext, null, 0, R.style.PersonalLabelStyle)
                label.setLabel(tag)
                mMaxLinesFlowLayout.addView(label)
            }
        }
    }
}
