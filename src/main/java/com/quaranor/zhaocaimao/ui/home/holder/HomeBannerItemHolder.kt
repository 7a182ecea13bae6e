/*
 * Binds one banner page by loading its picture into a SimpleDraweeView; a tap passes the item's
 * action to JumpManager.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class HomeBannerItemHolder(view: View) : SugarHolder<BannerItemDataBean>(view) {

    // banner 背景图信息
    private var mIcon: SimpleDraweeView? = null

    init {

        mIcon = view.findViewById(R.id.sd_banner_icon)



        // Set once in init and reads mData at click time, so a recycled holder follows whichever
        // item was bound last; a null action does nothing.
        view.setOnClickListener {
            // 跳转
            if (mData?.action != null) {
                JumpManager.jump(mData?.action)
            }
        }
    }

    override fun onBindData(itemData: BannerItemDataBean, payloads: MutableList<Any>) {
        // 设置图片
        mIcon?.setImageURI(itemData.pic)
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.home_banner_item_one_image
            }
        }
    }
}
