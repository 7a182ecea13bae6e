/*
 * Shows a fixed empty-state row. MAPPER supplies the layout, and binding changes nothing, so the
 * row looks the same for any EmptyDataBean.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import android.view.View
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class EmptyItemHolder(view: View) : SugarHolder<EmptyDataBean>(view) {

    override fun onBindData(itemData: EmptyDataBean, payloads: MutableList<Any>) {

    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.recyler_view_empty_item
            }
        }
    }
}
