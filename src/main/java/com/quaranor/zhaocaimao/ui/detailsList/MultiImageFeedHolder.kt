/*
 * Binds a feed item into a card showing a title, content text, a row of category labels and up to
 * three pictures. On each bind, the parent holder binds first, then the text fields. Then the
 * label row is rebuilt from categoryArr, and the three fixed image slots are filled from picArr. A
 * click on the card opens the action URL of whichever item is bound at that moment, so the
 * listener set once in init follows the holder as it is reused.
 */
package com.quaranor.zhaocaimao.ui.detailsList

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.CollectionUtil
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.view.MaxLinesFlowLayout
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MultiImageFeedHolder(view: View) :
    HeadPortraitAreaFeedHolder<HomeFeedItemBean>(view) {
    companion object {
        /**
         * Supplies the details_feed_multi_image_item layout for this holder through
         * SugarHolder.Mapper.
         */
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int = R.layout.details_feed_multi_image_item
        }
    }

    private val mMaxLinesFlowLayout: MaxLinesFlowLayout = view.findViewById(R.id.multi_image_flow_layout)
    private var mTitle: TextView? = view.findViewById(R.id.multi_image_title)
    private var mContent: TextView? = view.findViewById(R.id.multi_image_content)
    private var mPic1: SimpleDraweeView? = view.findViewById(R.id.multiple_image1)
    private var mPic2: SimpleDraweeView? = view.findViewById(R.id.multiple_image2)
    private var mPic3: SimpleDraweeView? = view.findViewById(R.id.multiple_image3)

    /**
     * Holds the three slots so the empty-picture case can hide them together.
     */
    private var picList: List<SimpleDraweeView?>? = mutableListOf(mPic1, mPic2, mPic3)

    init {
        view.setOnClickListener {
            // Reads mData at click time rather than at construction, so a missing action or URL
            // makes the click do nothing.
            mData?.action?.url?.let { url ->
                JumpManager.jump(url)
            }
        }
    }

    override fun onBindData(itemData: HomeFeedItemBean, payloads: MutableList<Any>) {
        super.onBindData(itemData, payloads)
        mTitle.setViewData(itemData.title) //标题
        mContent.setViewData(itemData.content) //内容
        setLinesFlowLayout(itemData)
        setIconList(itemData) //图片列表
    }

    private fun setIconList(itemData: HomeFeedItemBean) {
        if (CollectionUtil.isEmpty(itemData.picArr)) {
            picList?.forEach {
                it?.visibility = View.GONE
            }
        } else {
            // Trace: two pictures fill slots 1 and 2 and make slot 3 INVISIBLE, which keeps its
            // space in the layout, unlike the GONE used when there are no pictures.
            itemData.picArr?.size?.let {
                when (it) {
                    1 -> {
                        mPic1.setViewDataInvisible(itemData.picArr!![0])
                        mPic2?.visibility = View.INVISIBLE
                        mPic3?.visibility = View.INVISIBLE
                    }
                    2 -> {
                        mPic1.setViewDataInvisible(itemData.picArr!![0])
                        mPic2.setViewDataInvisible(itemData.picArr!![1])
                        mPic3?.visibility = View.INVISIBLE
                    }
                    in 3..100 -> {
                        // With three up to 100 pictures, only the first three are shown.
                        mPic1.setViewDataInvisible(itemData.picArr?.get(0))
                        mPic2.setViewDataInvisible(itemData.picArr?.get(1))
                        mPic3.setViewDataInvisible(itemData.picArr?.get(2))
                    }
                }
            }
        }
    }

    override fun onBindCustomData(itemData: HomeFeedItemBean, payloads: MutableList<Any>) {
    }

    /*设置分类列表状态*/
    private fun setLinesFlowLayout(itemData: HomeFeedItemBean) {
        // Cleared on each bind so that labels from an item bound earlier to this reused view do
        // not add up.
        mMaxLinesFlowLayout.removeAllViews()
        if (itemData.categoryArr.isNullOrEmpty()) {
            mMaxLinesFlowLayout.setVisibility(View.GONE)
        } else {
            mMaxLinesFlowLayout.setVisibility(View.VISIBLE)
            itemData.categoryArr?.forEach {
                // Each label is a new TextView styled by PersonalLabelStyle, one per categoryArr
                // entry.
                val tv = TextView(mContext, null, 0, R.style.PersonalLabelStyle)
                tv.setLabel(it)
                mMaxLinesFlowLayout.addView(tv)
            }
        }
    }
}
