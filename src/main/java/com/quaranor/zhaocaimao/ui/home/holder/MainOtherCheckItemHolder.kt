/*
 * Renders one image card inside the horizontal recommendation list. Init sizes the image so two
 * cards fill the content width and wires a tap that navigates and logs; binding only loads
 * imageUrl.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.MainListAdBean
import com.quaranor.zhaocaimao.update.utils.UtilsDevice
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

//整页的其他相关推荐内的资讯item 可左右滑动
class MainOtherCheckItemHolder(view: View) : SugarHolder<MainListAdBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_other_check_item
            }
        }
    }

    private var mIcon: SimpleDraweeView? = null


    init {

        mIcon = view.findViewById(R.id.sd_ad_icon)

        view.setOnClickListener {
            // Only items with a jump log main_ad_click and navigate; main_item_click is logged on
            // every tap, with an empty source when none is set.
            if (mData.jump != null) {
                UmLog.onEvent("main_ad_click")
                JumpManager.jump(mData!!.jump)
            }
            val map = HashMap<String, String>()
            map["source"] = mData?.source ?: ""
            UmLog.onEvent("main_item_click", map)

        }
        // Example: a 1080 px screen with home_rl_margin 30 gives 1020; with an item margin of 20,
        // (1020 − 20) / 2 = 500 px per card.
        var width = UtilsDevice.getScreenWidth(mContext) - mContext.resources.getDimensionPixelOffset(R.dimen.home_rl_margin) * 2//减去页面左右margin的总宽
        width = (width - mContext.resources.getDimensionPixelOffset(R.dimen.home_other_check_item_margin)) / 2//减去main_other_check_item的左右margin 的总宽
        mIcon?.layoutParams?.width = width
    }


    override fun onBindData(itemData: MainListAdBean, payloads: MutableList<Any>) {

        mIcon?.setImageURI(itemData.imageUrl)

    }


}
