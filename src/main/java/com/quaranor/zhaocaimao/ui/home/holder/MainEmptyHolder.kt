/*
 * Fills a slot in the home list with its layout alone and shows no item data.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MainEmptyHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_empty_item
            }
        }
    }

    /**
     * Binding changes nothing, so the row looks the same for every item.
     */
    override fun onBindData(itemData: HomeItemBean, payloads: MutableList<Any>) {

    }
}
