/*
 * Base holder that fills the author header shared by feed rows, then hands off to subclasses. The
 * header views are found once at construction and stay null where a layout lacks the id.
 * onBindData reads a FeedItemDataBean either directly or from a HomeItemBean's any field, then
 * calls onBindCustomData for row-specific views.
 */
package com.quaranor.zhaocaimao.ui.business.holder

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

abstract class HeadPortraitAreaFeedHolder<T>(view: View) : SugarHolder<T>(view) {

    var mUserAvatar: SimpleDraweeView? = view.findViewById(R.id.feed_item_user_avatar)
    var mUserName: TextView? = view.findViewById(R.id.feed_item_user_name)
    var mLabel: TextView? = view.findViewById(R.id.feed_item_user_label)
    var mVipPic: SimpleDraweeView? = view.findViewById(R.id.feed_item_user_vip_pic)
    var mDistance: TextView? = view.findViewById(R.id.feed_item_user_distance)
    var mTime: TextView? = view.findViewById(R.id.feed_item_user_time)

    override fun onBindData(itemData: T, payloads: List<Any>) {
        (itemData as? FeedItemDataBean)?.apply {
            mUserAvatar?.setImageURI(portrait)
            mUserName.setViewData(title)
            mVipPic.setViewData(vipIcon)
            mDistance.setViewData(distance)
            mTime.setViewData(dateDes)
            // Shows only the first tag; a null or empty tagList passes null.
            mLabel.setLabel(tagList?.firstOrNull())

        }
        (itemData as? HomeItemBean)?.apply {
            (this.any as? FeedItemDataBean)?.apply {
                mUserAvatar?.setImageURI(portrait)
                mUserName.setViewData(title)
                mVipPic.setViewData(vipIcon)
                mDistance.setViewData(distance)
                mTime.setViewData(dateDes)
                mLabel.setLabel(tagList?.firstOrNull())
            }
        }
        // Runs for every item, even one matching neither cast, with the header left as it was.
        onBindCustomData(itemData, payloads)
    }

    abstract fun onBindCustomData(itemData: T, payloads: List<Any>)
}
