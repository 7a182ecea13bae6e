/*
 * Inserts a spacer row into the home list, drawn from its layout alone.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MainGapHolder(view: View) : SugarHolder<MainListBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_gap_item
            }
        }
    }

    /**
     * Binding does nothing, so every gap row looks the same whatever the bean holds.
     */
    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {

    }
}
