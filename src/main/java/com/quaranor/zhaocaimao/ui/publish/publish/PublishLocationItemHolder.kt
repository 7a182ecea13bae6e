/*
 * Binds a CityDataItemBean to a location list row that shows only the item's name.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class PublishLocationItemHolder(view: View) : SugarHolder<CityDataItemBean>(view) {

    private var mTitle: TextView

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int = R.layout.publish_location_item

        }
    }

    init {
        mTitle = findViewById(R.id.location_item_title)
    }


    /**
     * Payloads are ignored, so every bind sets the full name text again.
     */
    override fun onBindData(itemData: CityDataItemBean, payloads: List<Any?>) {
        mTitle.setViewData(itemData.name)
    }
}
