/*
 * Shows a header image for a home-list row whose payload is a drawable resource name, which is
 * looked up at bind time in the app's own package.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import android.widget.ImageView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class TitleImageHolder(view: View) : SugarHolder<HomeItemBean>(view) {
    companion object {
        @JvmStatic
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.home_title_image
            }
        }
    }

    private var title_bg: ImageView = view.findViewById<View>(R.id.title_bg) as ImageView

    override fun onBindData(itemData: HomeItemBean, payloads: MutableList<Any>) {
        // The payload is used only when it is a String. A name such as "home_title" resolves to
        // that drawable's id under the drawable type.
        title_bg.setImageResource(mContext.resources.getIdentifier(itemData.any as? String, "drawable", mContext.packageName))
    }
}
