/*
 * Shows one ad image in the horizontal ad strip and opens its jump target when tapped. The click
 * listener is set once in init but reads mData only at tap time, so it uses whichever ad is bound
 * at that moment.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.MainListAdBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MainAdItemHolder(view: View) : SugarHolder<MainListAdBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_ad_item
            }
        }
    }
    private var mIcon:SimpleDraweeView? = view.findViewById(R.id.sd_ad_icon)

    init {

        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                val jump = mData.jump
                // Ads without a jump target ignore taps and log no click event.
                if (jump != null) {
                    UmLog.onEvent("main_ad_click")
                    JumpManager.jump(jump)
                }
            }

        })
    }
    override fun onBindData(itemData: MainListAdBean, payloads: MutableList<Any>) {
        mIcon?.setImageURI(itemData.imageUrl)
    }
}
