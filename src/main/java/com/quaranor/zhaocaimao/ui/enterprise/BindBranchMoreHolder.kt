/*
 * Row holder for HomeItemBean items of type "more" in the branch list. It only supplies the
 * binder_branch_item_more layout through MAPPER, and onBindData binds nothing, so the row is
 * static.
 */
package com.quaranor.zhaocaimao.ui.enterprise

import android.view.View

import androidx.annotation.LayoutRes

import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class BindBranchMoreHolder(view: View): SugarHolder<HomeItemBean>(view){
    companion object{
        @JvmField
        var MAPPER: Mapper = object : Mapper{
                @LayoutRes
                override fun getItemViewLayout() = R.layout.binder_branch_item_more
            }
    }

    override fun onBindData(itemDataWarp: HomeItemBean, payloads: MutableList<Any>) {

    }
}
