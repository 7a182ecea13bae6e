/*
 * Binds one business resource entry to a clickable card that has a background image, a title, a
 * description and an optional tag chip. refreshBusinessResource shows the tag only when it has a
 * title, and gives it a gradient background and, if one is given, a parsed text color. Every
 * visibility change sets the tag's state in both branches, so a reused view does not keep a stale
 * tag.
 */
package com.quaranor.zhaocaimao.view.business

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.DensityUtil
import com.quaranor.zhaocaimao.common.util.DraweeUtils

class BusinessResourceItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {

    var mBackgroundView: SimpleDraweeView? = null
    var mTagView: TextView? = null
    var mTitle: TextView? = null
    var mDesc: TextView? = null

    /**
     * Holds the last bound bean so the click handler can reach the entry for this card.
     */
    private var mBusinessResourceItemBean: BusinessResourceItemBean? = null

    init {
        val view = View.inflate(getContext(), R.layout.home_business_res_item, this)
        mBackgroundView = view.findViewById(R.id.wbu_business_resource_item_bg)
        mTagView = view.findViewById(R.id.wbu_business_resource_item_tag)
        mTitle = view.findViewById(R.id.wbu_business_resource_item_title)
        mDesc = view.findViewById(R.id.wbu_business_resource_item_desc)




        // The whole card is the click target, not the inner views.
        this.setOnClickListener(this)
    }

    fun refreshBusinessResource(businessResourceItemBean: BusinessResourceItemBean) {
        mBusinessResourceItemBean = businessResourceItemBean
        // A null tag or a blank title hides the chip entirely, and none of the tag colors are
        // read.
        if(businessResourceItemBean.tag == null || TextUtils.isEmpty(businessResourceItemBean.tag.title)){
            mTagView?.visibility = GONE
        }else{
            // Gives the tag's start and end colors to the helper, with the 10 dp and 0.5 dp sizes
            // first turned into pixels for this display.
            CornerShapeDrawableHelper.toGradientCorner(
                mTagView,
                DensityUtil.dip2px(context, 10f),
                businessResourceItemBean.tag.backgroundStartColor,
                businessResourceItemBean.tag.backgroundEndColor,
                DensityUtil.dip2px(context, 0.5f)
            )
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; an
            // empty value keeps whatever color the view already had.
            if(!TextUtils.isEmpty(businessResourceItemBean.tag.textColor)){
                mTagView?.setTextColor(Color.parseColor(businessResourceItemBean.tag.textColor))
            }
            mTagView?.text = businessResourceItemBean.tag.title
            mTagView?.visibility = VISIBLE
        }
        DraweeUtils.inflateDraweeView(context, businessResourceItemBean.backgroundUrl,mBackgroundView)
        mTitle?.text = businessResourceItemBean.title
        mDesc?.text = businessResourceItemBean.desc
    }

    override fun onClick(v: View?) {

    }

}
