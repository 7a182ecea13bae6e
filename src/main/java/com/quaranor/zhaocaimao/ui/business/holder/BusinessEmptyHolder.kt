/*
 * Supplies an empty-state list row: MAPPER names its layout and binding sets no data.
 */
package com.quaranor.zhaocaimao.ui.business.holder

import android.view.View

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class BusinessEmptyHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    companion object {

        @JvmField
        var MAPPER : SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int = R.layout.main_empty_item
        }
    }

    /**
     * Binds nothing, so the row looks the same whatever item it gets.
     */
    override fun onBindData(itemData: HomeItemBean, payloads: List<Any>) {

    }
}
