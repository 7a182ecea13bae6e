/*
 * Supplies the item layout that MultiImageFeedHolder2 exposes through its MAPPER field.
 */
package com.quaranor.zhaocaimao.ui.purchasedservices

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

internal object MultiImageFeedHolder2Mapper: SugarHolder.Mapper {
    override fun getItemViewLayout(): Int {
        return R.layout.purchased_service_feed_multi_image_item2
    }
}
