/*
 * Binds a HomeItemBean that wraps a FeedItemDataBean into a feed card. The card shows a title,
 * content, a tag flow, up to three pictures with a "+N" overflow count, author details inherited
 * from the header holder, and action buttons chosen by status. onBindData is the entry point: it
 * unwraps the item, fills the text and image views, hands tags to setLinesFlowLayout and pictures
 * to setIconList, then sets the action buttons from cardType. Every cardType branch sets the
 * visibility of the edit, pay and review views, so a recycled card does not keep a previous item's
 * buttons.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.CollectionUtil
import com.quaranor.zhaocaimao.common.util.setLabel
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.MaxLinesFlowLayout
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MultiImageFeedHolder2(view: View) : HeadPortraitAreaFeedHolder2<HomeItemBean>(view) {
    var multiple_edit:TextView?=null
    private var multiple_pay:TextView?=null
    private var multiple_tip:TextView?=null
    private var multiple_image_review:SimpleDraweeView?=null
    private val mTitle =  view.findViewById<TextView>(R.id.multi_image_title)
    private val mContent =  view.findViewById<TextView>(R.id.multi_image_content)
    private val mPic1: SimpleDraweeView? = view.findViewById(R.id.multiple_image1)
    private val mPic2: SimpleDraweeView? = view.findViewById(R.id.multiple_image2)
    private val mPic3: SimpleDraweeView? = view.findViewById(R.id.multiple_image3)
    private val mPicMore:TextView? = view.findViewById(R.id.multiple_image5_more)
    private val mMaxLinesFlowLayout: MaxLinesFlowLayout = view.findViewById(R.id.multi_image_flow_layout)

    /**
     * The three picture slots in display order; its size decides how many pictures show before the
     * rest are counted in mPicMore.
     */
    private val picList = mutableListOf<SimpleDraweeView?>(mPic1, mPic2, mPic3)

    /**
     * findViewById gives null when the layout lacks an id, so these views are nullable and are
     * only touched through safe calls.
     */
    init {
        multiple_edit = view.findViewById<TextView?>(R.id.multiple_edit)
        multiple_pay = view.findViewById<TextView?>(R.id.multiple_pay)
        multiple_tip = view.findViewById<TextView?>(R.id.multiple_tip)
        multiple_image_review = view.findViewById<SimpleDraweeView?>(R.id.multiple_image_review)


    }

    override fun onBindCustomData(itemData: HomeItemBean, payloads: List<Any>) {

    }

    override fun onBindData(itemDataWrap: HomeItemBean, payloads: MutableList<Any>) {
        // Items of type MultiImageFeedHolder_Type1 start with all four action views hidden. The
        // cardType branches below then set edit, pay and review again, but tip changes only
        // through setViewData or the final else.
        if (itemDataWrap.type== MultiImageFeedHolder_Type1)
        {
            multiple_edit?.visibility=View.GONE
            multiple_pay?.visibility=View.GONE
            multiple_tip?.visibility=View.GONE
            multiple_image_review?.visibility=View.GONE
        }
        val itemData = itemDataWrap.any

        // A wrapper whose payload isn't a FeedItemDataBean stops here, so every content view keeps
        // what the previous binding left in it.
        if (itemData !is FeedItemDataBean) {
            return
        }
        val temp=itemData
        setViewData(mTitle, itemData.title)
        setViewData(mContent, itemData.content)
        setLinesFlowLayout(itemData)
        setIconList(itemData)

        // The tip line shows payNum.
        setViewData(multiple_tip, itemData.payNum)
        mUserAvatar?.setImageURI(itemData.portrait)
        setViewData(mVipPic, itemData.vipIcon)
        setViewData(mUserName, itemData.companyName)
        setViewData(mLabel, itemData.dateDes)

        // cardType picks the actions: publishInfoType1 offers 删除 and 去支付, publishInfoType2 offers
        // 编辑, and publishInfoType4 offers 上架 with the yi_xia_jia image. Any other value hides the
        // buttons and shows the under_review image.
        if (temp.cardType=="publishInfoType1")
        {
            multiple_edit?.visibility=View.VISIBLE
            multiple_edit?.text="删除"
            multiple_pay?.visibility=View.VISIBLE
            multiple_pay?.text="去支付"
            // Opens the /jump/pay route with the item id under PATH_ACTIVITY_KEY, then finishes
            // mContext when it is an Activity; any other context only navigates.
            multiple_pay?.setOnClickListener {
                ARouter.getInstance()
                    .build("/jump/pay")
                    .withString("PATH_ACTIVITY_KEY",temp.id)
                    .navigation()
                val activity = mContext as? Activity
                activity?.finish()
            }
            multiple_image_review?.visibility=View.GONE
        }
        else if(temp.cardType=="publishInfoType2")
        {
            multiple_edit?.visibility=View.VISIBLE
            multiple_edit?.text="编辑"
            multiple_pay?.visibility=View.GONE
            multiple_image_review?.visibility=View.GONE
        }
        else if(temp.cardType=="publishInfoType4")
        {
            multiple_edit?.visibility=View.VISIBLE
            multiple_edit?.text="上架"
            multiple_pay?.visibility=View.GONE
            multiple_image_review?.visibility=View.VISIBLE
            multiple_image_review?.hierarchy?.setPlaceholderImage(mContext.getDrawable(R.drawable.yi_xia_jia))
        }
        else{
            multiple_edit?.visibility=View.GONE
            multiple_pay?.visibility=View.GONE
            multiple_tip?.visibility=View.GONE
            multiple_image_review?.visibility=View.VISIBLE
            multiple_image_review?.hierarchy?.setPlaceholderImage( mContext.getDrawable(R.drawable.under_review))
        }
    }

    /**
     * Fills slots by index: a slot below picArr's size gets that URL, and later slots get null
     * through setViewDataInvisible. Example: 5 pictures fill all three slots and mPicMore reads
     * "+2"; 2 pictures fill two slots, the third gets null, moreCount is -1 and mPicMore is
     * hidden.
     */
    private fun setIconList(itemData: FeedItemDataBean) {
        if (CollectionUtil.isEmpty(itemData.picArr)) {
            //无图片时隐藏图片
            mPicMore?.visibility = View.GONE
            picList.forEach {
                it?.let { pic ->
                    pic.visibility = View.GONE
                }
            }
        } else {
            picList.forEachIndexed { index, simpleDraweeView ->
                if (index < (itemData.picArr?.size ?: 0)) {
                    setViewDataInvisible(simpleDraweeView, itemData.picArr?.get(index))
                } else {
                    setViewDataInvisible(simpleDraweeView, null)
                }
            }

            val moreCount = (itemData.picArr?.size?.minus(picList.size))
            if (moreCount != null && moreCount > 0) {
                setViewData(mPicMore, "+$moreCount")
            } else {
                mPicMore?.visibility = View.GONE
            }
        }
    }

    private fun setLinesFlowLayout(itemData: FeedItemDataBean) {
        // Clearing first keeps tags from a previously bound item out of a recycled layout.
        mMaxLinesFlowLayout.removeAllViews()
        if (itemData.tagList.isNullOrEmpty()) {
            mMaxLinesFlowLayout.visibility = View.GONE
        } else {
            mMaxLinesFlowLayout.visibility = View.VISIBLE
            itemData.tagList.forEach {
                // Each tag becomes a TextView styled by PersonalLabelStyle through the defStyleRes
                // constructor argument, then setLabel fills it.
                val myRadioButton = TextView(mContext, null, 0, R.style.PersonalLabelStyle).apply {
                    setLabel(this, it)
                }
                mMaxLinesFlowLayout.addView(myRadioButton)
            }
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = MultiImageFeedHolder2Mapper
    }
}
