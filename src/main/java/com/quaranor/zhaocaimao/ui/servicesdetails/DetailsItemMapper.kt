/*
 * Gives DetailsItemHolder its row layout, R.layout.details_item, through the SugarHolder.Mapper
 * interface.
 */
package com.quaranor.zhaocaimao.ui.servicesdetails

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

/**
 * 文件名称：DetailsItemMapper
 **/

object DetailsItemMapper : SugarHolder.Mapper {

    override fun getItemViewLayout(): Int {
        return R.layout.details_item
    }
}
