/*
 * Binds one home feed card from a HomeItemBean whose payload is a HomeFeedItemBean: title,
 * subtitle, icon, an optional coloured label and a tap target. The label text comes from the first
 * tag, or from the first category when there are no tags. setLabel turns it into a rounded,
 * outlined chip tinted with the item's colour. A tap builds a URL from the item's action and id
 * and passes it to JumpManager.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ScreenUtils
import com.quaranor.zhaocaimao.common.util.setViewDataInvisible
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.model.TagDataBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

/**
 * 首页-feed信息item
 */
class HomeFeedHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    // 标题
    private var mTitle: TextView? = null

    // 标题内容
    private var mContent: TextView? = null

    private var mLabel: TextView? = null

    private var mIcon: SimpleDraweeView? = null

    init {
        mTitle = view.findViewById(R.id.tv_item_title)
        mContent = view.findViewById(R.id.tv_item_content)
        mLabel = view.findViewById(R.id.tv_item_label)
        mIcon = view.findViewById(R.id.sd_icon)
    }

    override fun onBindData(itemData: HomeItemBean, payloads: MutableList<Any>) {

        // Any other payload type gives null and the whole bind is skipped, so the views keep what
        // they showed before.
        val homeFeedItemBean: HomeFeedItemBean? = itemData.any as? HomeFeedItemBean

        homeFeedItemBean?.let {
            // 设置标题
            mTitle?.apply {
                text = homeFeedItemBean?.title
            }

            // 设置副标题
            mContent?.apply {
                text = homeFeedItemBean?.subTitle
            }

            mIcon.setViewDataInvisible(homeFeedItemBean.imageUrl)

            // 设置label数据
            var labelText: TagDataBean? = null
            // Tags take priority, and categoryArr[0] is used only when tagList is null or empty;
            // if both are empty, null reaches setLabel and the label is hidden.
            if (homeFeedItemBean?.tagList != null && !homeFeedItemBean?.tagList.isNullOrEmpty()) {
                labelText = homeFeedItemBean?.tagList!![0]
            }
            if (labelText == null) {
                if (homeFeedItemBean?.categoryArr != null && !homeFeedItemBean?.categoryArr.isNullOrEmpty()) {
                    labelText = homeFeedItemBean?.categoryArr!![0]
                }
            }
            setLabel(labelText)

            // 绑定跳转的数据
            itemView.setOnClickListener {
                // The listener is reset on every bind, so a recycled view opens the current item;
                // without an action URL nothing happens; e.g. url "detail" with id 42 gives
                // "detail?id=42".
                val actionUrl = homeFeedItemBean?.action?.url ?: return@setOnClickListener
                val url = "$actionUrl?id=${homeFeedItemBean?.id}"
                JumpManager.jump(url)
            }
        }

    }

    /**
     * The label is visible only when the tag title is non-empty; otherwise it is set to GONE.
     */
    private fun setLabel(tagData: TagDataBean?) {

        // 判断数据是否为空
        if (tagData?.title?.isNotEmpty() == true) {
            mLabel?.visibility = View.VISIBLE
            mLabel?.text = tagData?.title
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            // 设置圆角矩形的切角角度
            shape.cornerRadius = ScreenUtils.dip2px(mContext, 3f).toFloat()

            // 背景色：在标签色的 # 后插入 1a 透明度
            val sb = StringBuilder()
            // "#RRGGBB" becomes "#1aRRGGBB", the eight-digit AARRGGBB form Color.parseColor
            // accepts, so the fill is a translucent copy of the border and text colour; a blank
            // color leaves the label's text shown without setting a new background or text colour.
            if (!tagData?.color.isNullOrBlank()) {
                tagData?.color?.toCharArray()?.forEachIndexed { index, c ->
                    if (index == 0) {
                        sb.append(c)
                        sb.append("1a")
                    } else {
                        sb.append(c)
                    }
                }

                // 设置填充的内容
                shape.setColor(Color.parseColor(sb.toString()))
                // 设置边框的粗细和颜色
                shape.setStroke(ScreenUtils.dip2px(mContext, 0.5f), Color.parseColor(tagData?.color))


                mLabel?.apply {
                    background = shape
                    setTextColor(Color.parseColor(tagData?.color))
                }
            }
        } else {
            mLabel?.visibility = View.GONE
        }

    }

    companion object {
        /**
         * Supplies the layout inflated for this holder type.
         */
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.home_feed_item
            }
        }
    }
}
