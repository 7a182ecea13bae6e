/*
 * Displays one banner image in the top gallery and opens its jump target on tap. init also sizes
 * the card from the screen width and GalleryLayoutManager.decorationNormal.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.SystemUtils
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.MainTopBean
import com.quaranor.zhaocaimao.ui.home.GalleryLayoutManager
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MainBannerHolder(view: View) : SugarHolder<MainTopBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_banner_item
            }
        }
    }
    private var mIcon:SimpleDraweeView? = view.findViewById(R.id.sd_banner_icon)

    init {

        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                val jump = mData?.jump
                if (jump != null) {
                    JumpManager.jump(jump)
                }


            }

        })
        // The width is the screen width shrunk by four times decorationNormal. With a 1080-pixel
        // screen and a factor of 0.05, that gives 1080 × 0.8 = 864 pixels.
        var wid = (SystemUtils.getScreenWidth(mContext) * (1 - 4* GalleryLayoutManager.decorationNormal)).toInt()
        view.layoutParams.width = wid
        // The height is 1.25 times the width, so 864 becomes 1080, a 4:5 portrait shape.
        view.layoutParams.height = (wid*1.25).toInt()
    }
    override fun onBindData(itemData: MainTopBean, payloads: MutableList<Any>) {

        mIcon?.setImageURI(itemData.imageUrl)
    }
}
