/*
 * Binds a feed row with text and up to three images, reusing the header binding from its base.
 * onBindData first lets the base fill the header, then reads the FeedItemDataBean inside the
 * HomeItemBean for its content, pictures and click target.
 */
package com.quaranor.zhaocaimao.ui.business.holder

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MultiImageFeedHolder(view: View) : HeadPortraitAreaFeedHolder<HomeItemBean>(view) {


    private var mContent: TextView? = view.findViewById(R.id.multi_image_content)
    private var mPic1: SimpleDraweeView? = view.findViewById(R.id.multiple_image1)
    private var mPic2: SimpleDraweeView? = view.findViewById(R.id.multiple_image2)
    private var mPic3: SimpleDraweeView? = view.findViewById(R.id.multiple_image3)

    /**
     * Three fixed slots, indexed by the loop in onBindData.
     */
    private var picList: List<SimpleDraweeView?>? = mutableListOf(mPic1, mPic2, mPic3)

    companion object {
        @JvmField
        var MAPPER : SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int = R.layout.business_feed_multi_image_item
        }
    }

    /**
     * Empty: all row-specific binding happens in the onBindData override.
     */
    override fun onBindCustomData(itemData: HomeItemBean, payloads: List<Any>) {
    }

    override fun onBindData(itemData: HomeItemBean, payloads: List<Any>) {
        super.onBindData(itemData, payloads)
        (itemData.any as? FeedItemDataBean)?.let {
            mContent.setViewData(it.subTitle)
            var i = 0
            while (i < 3) {
                // E.g. a picArr of size 2 fills slots 0 and 1 and passes null to slot 2; a null
                // picArr passes null to all three; images past the third are skipped.
                if (i < (it.picArr?.size ?: 0)) {
                    picList?.get(i).setViewDataInvisible(it.picArr?.get(i))
                } else {
                    picList?.get(i).setViewDataInvisible(null)
                }
                i++
            }
            // Set on every bind, so a recycled row jumps to the current item's action.
            itemView.setOnClickListener { _ ->
                JumpManager.jump(it.action)
            }
        }
    }
}
