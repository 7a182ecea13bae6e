/*
 * Fills a home-screen row with up to three business resource tiles. onBindData checks that the
 * item's payload is a list and hands it to refreshTribeBusResource, which passes entries 0, 1 and
 * 2 to the three tile views looked up once at construction.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.business.BusinessResourceItemBean
import com.quaranor.zhaocaimao.view.business.BusinessResourceItemView
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class HomeImageAreaHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.home_image_area
            }
        }
    }

    var mBusinessResource0: BusinessResourceItemView? = view.findViewById(R.id.wbu_business_resource_item_0)
    var mBusinessResource1: BusinessResourceItemView? = view.findViewById(R.id.wbu_business_resource_item_1)
    var mBusinessResource2: BusinessResourceItemView? = view.findViewById(R.id.wbu_business_resource_item_2)

    override fun onBindData(itemData: HomeItemBean, payloads: List<Any>) {
        val businessResourceData = itemData.any
        // A payload that is not a list changes nothing, so the tiles keep whatever they showed
        // before.
        if (businessResourceData is List<*>) {
            refreshTribeBusResource(businessResourceData as List<BusinessResourceItemBean>)
        }
    }

    /**
     * 刷新前三个部落资源位
     */
    private fun refreshTribeBusResource(tribeBusinessResource: List<BusinessResourceItemBean>) {
        // The list needs at least three entries; a shorter one throws IndexOutOfBoundsException
        // for each tile view that is present.
        mBusinessResource0?.refreshBusinessResource(tribeBusinessResource[0])
        mBusinessResource1?.refreshBusinessResource(tribeBusinessResource[1])
        mBusinessResource2?.refreshBusinessResource(tribeBusinessResource[2])
    }

}
