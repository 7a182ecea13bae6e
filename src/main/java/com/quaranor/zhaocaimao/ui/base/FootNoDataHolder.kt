/*
 * Footer holder for lists that shows the bean's tip text; MAPPER reports the footer item layout
 * resource.
 */
package com.quaranor.zhaocaimao.ui.base

import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.FootNoDataBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

/**
 * @Description 页脚提示holder
 */
class FootNoDataHolder(view: View) : SugarHolder<FootNoDataBean>(view) {

    private var mTv: TextView? = view.findViewById(R.id.tv_no_data)


    override fun onBindData(itemData: FootNoDataBean, payloads: MutableList<Any>) {
        // If the inflated layout has no tv_no_data view, mTv is null and binding does nothing.
        mTv?.text = itemData.tip
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.foot_no_data_item
            }
        }
    }

}
