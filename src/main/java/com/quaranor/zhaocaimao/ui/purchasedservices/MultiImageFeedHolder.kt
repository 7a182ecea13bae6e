/*
 * Binds a HomeItemBean that wraps a feed post: the header, title, content, tag chips, up to nine
 * pictures, and action buttons whose text and visibility depend on the post's cardType. onBindData
 * unwraps itemDataWrap.any. When it is a FeedItemDataBean, every view is filled. Otherwise only
 * the enterprise-type hiding applies. Holders are recycled, so the tags, pictures and most action
 * states are reset on every bind rather than left from an earlier row.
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

class MultiImageFeedHolder(view: View) : HeadPortraitAreaFeedHolder2<HomeItemBean>(view) {
    /**
     * Unlike the other views, this one is held as non-null, so the binding code uses it without
     * safe calls and expects the layout to contain multi_image_flow_layout.
     */
    private val mMaxLinesFlowLayout: MaxLinesFlowLayout = view.findViewById(R.id.multi_image_flow_layout)
    var multiple_edit:TextView? = null
    private var multiple_pay: TextView? = null
    private var multiple_tip: TextView? = null
    private var multiple_image_review: SimpleDraweeView? = null
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    private var mPic1: SimpleDraweeView? = null
    private var mPic2: SimpleDraweeView? = null
    private var mPic3: SimpleDraweeView? = null
    private var mPic4: SimpleDraweeView? = null
    private var mPic5: SimpleDraweeView? = null
    private var mPic6: SimpleDraweeView? = null
    private var mPic7: SimpleDraweeView? = null
    private var mPic8: SimpleDraweeView? = null
    private var mPic9: SimpleDraweeView? = null
    private var mPicMore: TextView? = null
    /**
     * The nine picture slots in display order. setIconList maps picArr index i to slot i.
     */
    private var picList: List<SimpleDraweeView?>? = null



    init {
        multiple_edit = view.findViewById(R.id.multiple_edit)
        multiple_pay = view.findViewById(R.id.multiple_pay)
        multiple_tip = view.findViewById(R.id.multiple_tip)
        multiple_image_review = view.findViewById(R.id.multiple_image_review)
        mTitle = view.findViewById(R.id.multi_image_title)
        mContent = view.findViewById(R.id.multi_image_content)
        mPic1 = view.findViewById(R.id.multiple_image1)
        mPic2 = view.findViewById(R.id.multiple_image2)
        mPic3 = view.findViewById(R.id.multiple_image3)
        mPic4 = view.findViewById(R.id.multiple_image4)
        mPic5 = view.findViewById(R.id.multiple_image5)
        mPic6 = view.findViewById(R.id.multiple_image6)
        mPic7 = view.findViewById(R.id.multiple_image7)
        mPic8 = view.findViewById(R.id.multiple_image8)
        mPic9 = view.findViewById(R.id.multiple_image9)
        mPicMore = view.findViewById(R.id.multiple_image5_more)
        picList = mutableListOf(mPic1, mPic2, mPic3, mPic4, mPic5, mPic6, mPic7, mPic8, mPic9)

    }

    override fun onBindCustomData(itemData: HomeItemBean, payloads: List<Any>) {
    }

    /**
     * Replaces the base onBindData without calling super, so the base header code and
     * onBindCustomData never run for this holder. The header fields are set here instead.
     */
    override fun onBindData(itemDataWrap: HomeItemBean, payloads: MutableList<Any>) {
        val itemData = itemDataWrap.any
        // Enterprise feed rows hide all four action views first. If the wrapped data is a
        // FeedItemDataBean, the cardType branches below may show some of them again.
        if(itemDataWrap.type == "EnterPrise_Feed_type") {
            multiple_edit?.visibility = View.GONE
            multiple_pay?.visibility = View.GONE
            multiple_tip?.visibility = View.GONE
            multiple_image_review?.visibility = View.GONE
        }
        if(itemData is FeedItemDataBean) {
            setViewData(mTitle, itemData.title)
            setViewData(mContent, itemData.content)
            setLinesFlowLayout(itemData)
            setIconList(itemData)
            setViewData(multiple_tip, itemData.payNum)
            mUserAvatar?.setImageURI(itemData.portrait)
            setViewData(mVipPic, itemData.vipIcon)
            setViewData(mUserName, itemData.companyName)
            setViewData(mLabel, itemData.dateDes)
            // cardType picks the action set. publishInfoType1 shows delete and pay and hides the
            // review badge. publishInfoType2 shows edit and sets the under_review placeholder.
            // publishInfoType4 shows the 上架 button and the badge with the yi_xia_jia placeholder.
            // Any other value hides edit, pay and the badge.
            if (itemData.cardType == "publishInfoType1") {
                multiple_edit?.visibility = View.VISIBLE
                multiple_edit?.text = "删除"
                multiple_pay?.visibility = View.VISIBLE
                multiple_pay?.text = "去支付"
                // The listener is set again on each bind, so it captures the current item's id. A
                // click routes to /jump/pay with that id under PATH_ACTIVITY_KEY, then finishes
                // the host only if mContext is an Activity.
                multiple_pay?.setOnClickListener {
                    ARouter.getInstance().build("/jump/pay")
                        .withString("PATH_ACTIVITY_KEY", itemData.id).navigation()
                    (mContext as? Activity)?.finish()
                }
                multiple_image_review?.visibility = View.GONE
            } else if (itemData.cardType == "publishInfoType2") {
                multiple_edit?.visibility = View.VISIBLE
                multiple_edit?.text = "编辑"
                multiple_pay?.visibility = View.GONE
                multiple_image_review?.hierarchy?.setPlaceholderImage(mContext.getDrawable(R.drawable.under_review))
            } else if (itemData.cardType == "publishInfoType4") {
                multiple_edit?.visibility = View.VISIBLE
                multiple_edit?.text = "上架"
                multiple_pay?.visibility = View.GONE
                multiple_image_review?.visibility = View.VISIBLE
                multiple_image_review?.hierarchy?.setPlaceholderImage(mContext.getDrawable(R.drawable.yi_xia_jia))
            } else {
                multiple_edit?.visibility = View.GONE
                multiple_pay?.visibility = View.GONE
                multiple_image_review?.visibility = View.GONE
            }
        }
    }

    /**
     * Example: with 2 pictures, slots 0–1 show images, slots 2–4 become INVISIBLE and slots 5–8
     * become GONE. With 7 pictures, slots 0–6 show and slots 7–8 are GONE. A null or empty picArr
     * hides all nine slots.
     */
    private fun setIconList(itemData: FeedItemDataBean) {
        if (CollectionUtil.isEmpty(itemData.picArr)) {
            picList?.forEach {
                it?.visibility = View.GONE
            }
        } else {
            picList?.forEachIndexed {i : Int, v ->

                if (i < itemData.picArr?.size ?: 0) {
                    v?.visibility = View.VISIBLE
                    setViewDataInvisible(v, itemData.picArr?.get(i))
                } else if (i < 5) {
                    v?.visibility = View.INVISIBLE
                } else {
                    v?.visibility = View.GONE
                }

            }
        }

    }



    /**
     * Rebuilds the tag chips from scratch on each bind. removeAllViews runs first so chips from a
     * recycled row do not pile up. A null or empty tagList hides the layout.
     */
    private  fun setLinesFlowLayout(itemData: FeedItemDataBean) {
        mMaxLinesFlowLayout.removeAllViews()
        if (itemData.tagList.isNullOrEmpty()) {
            mMaxLinesFlowLayout.visibility = View.GONE
        } else {
            mMaxLinesFlowLayout.visibility = View.VISIBLE
            itemData.tagList?.forEach {
                // Each chip is a new TextView styled by PersonalLabelStyle through the
                // four-argument constructor, which needs API 21 or later.
                val textView = TextView(mContext, null, 0, R.style.PersonalLabelStyle)
                setLabel(textView, it)
                mMaxLinesFlowLayout.addView(textView)
            }
        }

    }

    companion object {
        /**
         * Exposes the row layout to the adapter as a static field, in the same way as the other
         * holders' MAPPER fields.
         */
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.purchased_service_feed_multi_image_item
            }
        }
    }
}
