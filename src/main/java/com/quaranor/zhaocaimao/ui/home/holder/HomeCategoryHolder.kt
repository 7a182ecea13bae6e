/*
 * Feeds the home category area: each bind wraps the item's list payload in a new
 * CategoryIconEntity and passes it to HomeCategoryViewPager through refreshBusViewData. The holder
 * itself keeps no data between binds.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.gridview.CategoryIconEntity
import com.quaranor.zhaocaimao.view.gridview.CategoryIconList
import com.quaranor.zhaocaimao.view.gridview.HomeCategoryViewPager
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

/**
 * 首页-类目（部分）
 */
class HomeCategoryHolder(view: View) : SugarHolder<HomeItemBean>(view) {

    // 子分类列表
    private var homeCategoryViewPager: HomeCategoryViewPager? = null

    init {

        homeCategoryViewPager = view.findViewById(R.id.home_category_view_pager)

    }

    override fun onBindData(itemData: HomeItemBean, payloads: MutableList<Any>) {
        // A payload that is not a MutableList is ignored, and the pager keeps its previous data.
        if (itemData.any is MutableList<*>) {
            val list: MutableList<*>? = itemData.any
            if (list != null) {

                var categoryIconEntity: CategoryIconEntity? = CategoryIconEntity()
                // Unchecked cast: the elements are assumed to be CategoryIconList and are not
                // verified here.
                categoryIconEntity!!.iconList = list as MutableList<CategoryIconList>
                homeCategoryViewPager?.refreshBusViewData(categoryIconEntity)
            }
        }
    }

    companion object {
        /**
         * Supplies the layout inflated for this holder type.
         */
        @JvmField
        var MAPPER: SugarHolder.Mapper = object : SugarHolder.Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.home_category_layout
            }
        }
    }
}
