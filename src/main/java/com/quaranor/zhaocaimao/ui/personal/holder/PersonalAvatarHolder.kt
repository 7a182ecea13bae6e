/*
 * Binds the header card of the personal page: avatar, name, descriptions, a coin balance and a
 * flow of coloured tag labels. Callers use setData, which sends a non-null PersonalAvatarData to
 * onBindData and fills placeholder text and the default avatar when the data is null. setLabel
 * rebuilds the tag flow on every bind and derives each label's tinted background from the tag's
 * colour string. Tapping anywhere on the card opens the login route, but only while the user is
 * logged out.
 */
package com.quaranor.zhaocaimao.ui.personal.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ScreenUtils
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.model.TagDataBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.personal.PersonalAvatarData
import com.quaranor.zhaocaimao.view.MaxLinesFlowLayout
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

/**
 * 个人头像
 */
class PersonalAvatarHolder(view: View) : SugarHolder<PersonalAvatarData>(view) {


    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.personal_avatar_item
            }
        }

    }

    private var mAvatar: SimpleDraweeView? = view.findViewById(R.id.personal_avatar)
    private var mPersonalName: TextView? = view.findViewById(R.id.personal_name)
    private var mPersonalDesc: TextView? = view.findViewById(R.id.personal_desc)
    private var mPersonalDesc2: TextView? = view.findViewById(R.id.personal_desc2)
    private var mMaxLinesFlowLayout: MaxLinesFlowLayout? = view.findViewById(R.id.personal_flow_layout)
    private var mVipIcon: SimpleDraweeView? = view.findViewById(R.id.personal_vip_icon)
    private var mAvatarVipIcon: SimpleDraweeView? = view.findViewById(R.id.personal_avatar_vip)
    private var mPersonalGoldCoin: TextView? = view.findViewById(R.id.personal_gold_coin)

    /**
     * Null-tolerant entry point; it passes an empty payload list because onBindData does not read
     * payloads.
     */
    fun setData(itemData: PersonalAvatarData?) {
        if (itemData != null) {
            onBindData(itemData, ArrayList())
        } else {
            setDefaultViewData()
        }
    }

    /**
     * Resets every view to a logged-out look: default avatar as both placeholder and failure
     * image, a dash for the name, a fixed description, tags and VIP badges hidden and a zero
     * balance shown.
     */
    private fun setDefaultViewData() {
        // 默认参数
        val generic: GenericDraweeHierarchy? = mAvatar?.run {
            this.hierarchy
        }
        mAvatar?.setImageURI("")
        generic?.setFailureImage(mContext.getDrawable(R.drawable.feed_default_avatar))
        generic?.setPlaceholderImage(mContext.getDrawable(R.drawable.feed_default_avatar))

        mAvatar?.setVisibility(View.VISIBLE)
        mPersonalName?.setText("--")
        mPersonalName?.setVisibility(View.VISIBLE)
        mPersonalDesc?.setText("这个人很懒，什么都没有留下！")
        mPersonalDesc?.setVisibility(View.VISIBLE)
        mVipIcon?.setVisibility(View.GONE)
        mMaxLinesFlowLayout?.removeAllViews()
        mMaxLinesFlowLayout?.setVisibility(View.GONE)
        mAvatarVipIcon?.setVisibility(View.GONE)
        mPersonalGoldCoin?.setVisibility(View.VISIBLE)
        mPersonalGoldCoin.setViewData("我的招财猫币： 0.0")
    }

    override fun onBindData(itemData: PersonalAvatarData, payloads: MutableList<Any>) {
        mAvatar?.setImageURI(itemData.picUrl)
        mPersonalName.setViewData(itemData.userName ?: "--")
        mPersonalDesc.setViewData(itemData.desc)
        mAvatarVipIcon.setViewData(itemData.vipIcon)
        mPersonalDesc2.setViewData(itemData.registerTime)
        itemData.run {
            // luckyCoin is parsed as a double and truncated to an int, so 12.8 shows as 12; text
            // that does not parse shows 0, and a null or blank value hides the coin line.
            if (!this.luckyCoin.isNullOrBlank()) {
                val coinValue = try {
                    this.luckyCoin?.toDouble()?.toInt() ?: 0
                } catch (exception: Exception) {
                    0
                }
                mPersonalGoldCoin.setViewData("我的喵币： $coinValue")
            } else {
                mPersonalGoldCoin?.visibility = View.GONE
            }
        }

        setLabel(itemData.tagList)
    }

    private fun setLabel(tagList: List<TagDataBean>?) {
        // Old labels are removed first because the holder is reused across binds, and addView
        // would otherwise append to the previous tags.
        mMaxLinesFlowLayout?.removeAllViews()
        mMaxLinesFlowLayout?.visibility = if (tagList != null && tagList.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        tagList?.let {
            it.forEach {tag ->
                if (tag.title != null && tag.title!!.isNotEmpty()) {
                    val label = TextView(mContext, null, 0, R.style.PersonalLabelStyle).apply {
                        text = tag.title
                        val drawable = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = ScreenUtils.dip2px(mContext, 3f).toFloat()
                        }
                        // 背景色：在颜色值的 '#' 之后插入 1a 作为透明度
                        val stringBuilder = StringBuilder()
                        // For a colour such as #FF0000 the loop below builds #1aFF0000, where 1a
                        // becomes the alpha byte and gives a faint fill of the same hue. A colour
                        // without a leading # gets 1a after its first character instead, which
                        // Color.parseColor rejects.
                        val testArray = tag.color?.takeIf { it.isNotBlank() }?.run {
                            this.toCharArray()
                        }
                        testArray?.let {
                            for ((i, v) in it.withIndex()) {
                                if (i == 0) {
                                    stringBuilder.append(v).append("1a")
                                } else {
                                    stringBuilder.append(v)
                                }
                            }
                        }

                        // A blank, missing or unparseable colour leaves the label in its style's colours.
                        if (testArray != null) {
                            try {
                                drawable.setColor(Color.parseColor(stringBuilder.toString()))
                                // The stroke and text use the unmodified colour at full opacity,
                                // so the label reads as a solid outline and text over the
                                // translucent fill.
                                drawable.setStroke(ScreenUtils.dip2px(mContext, 0.5f), Color.parseColor(tag.color))
                                setTextColor(Color.parseColor(tag.color))
                            } catch (exception: IllegalArgumentException) {
                            }
                        }
                        // The rounded drawable replaces any background from PersonalLabelStyle,
                        // even when no colour was applied to it.
                        background = drawable
                    }
                    mMaxLinesFlowLayout?.addView(label)
                }

            }
        }
    }

    init {
        // The click acts only for logged-out users; for a logged-in user, tapping the card does
        // nothing here.
        itemView.setOnClickListener {
            if (!AppService.loginService.isLogin) {
                ARouter.getInstance().build("/jump/login").navigation()
            }
        }


    }




}
