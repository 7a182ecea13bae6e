/*
 * Shows one top banner image, sized so three fit across the content width. A tap navigates when
 * the bound MainTopBean has a jump, and always logs main_item_click with its source.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.MainTopBean
import com.quaranor.zhaocaimao.update.utils.UtilsDevice
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

//顶部
class MainTopHolder(view: View) : SugarHolder<MainTopBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_banner_item
            }
        }
    }

    private var mIcon: SimpleDraweeView? = null


    init {

        mIcon = view.findViewById(R.id.sd_banner_icon)

        view.setOnClickListener {

            if (mData?.jump != null) {
                JumpManager.jump(mData?.jump)
            }
            val map = HashMap<String, String>()
            map["source"] = mData?.source ?: ""
            UmLog.onEvent("main_item_click", map)

        }
        // Width is computed once in init because it depends only on screen size and dimension
        // resources, not on the bound item.
        var width =( UtilsDevice.getScreenWidth(mContext) - mContext.resources.getDimensionPixelOffset(R.dimen.home_rl_margin) * 2)//减去页面左右margin的总宽
        // Example: 1080 − 2·30 = 1020, minus 2·15 = 990, divided by 3 gives 330 px per banner.
        width=( width-mContext.resources.getDimensionPixelOffset(R.dimen.home_top_item_margin)*2)/3//减去每个top item的 左右 margin的总宽

        mIcon?.layoutParams?.width =width
    }


    override fun onBindData(itemData: MainTopBean, payloads: MutableList<Any>) {

        mIcon?.setImageURI(itemData.imageUrl)

    }


}
