/*
 * Binds a CityDataItemBean into a location row through setViewData, putting the city name in the
 * title view and the city code in the details view. Payloads are ignored, so every bind rewrites
 * both views.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.ui.city.CityDataItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class LocationItemHolder(view: View) : SugarHolder<CityDataItemBean>(view) {

    companion object {
        /**
         * Supplies the location_item row layout for this holder.
         */
        @JvmField
        var MAPPER = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.location_item
            }
        }
    }

    private val mTitle: TextView = findViewById(R.id.location_item_title)
    private val mDetails: TextView = findViewById(R.id.location_item_details)

    override fun onBindData(itemData: CityDataItemBean, payloads: MutableList<Any>) {
        setViewData(mTitle, itemData.name)
        setViewData(mDetails, itemData.code)
    }
}
