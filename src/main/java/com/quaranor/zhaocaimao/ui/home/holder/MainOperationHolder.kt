/*
 * Holder for a MainListBean row drawn from the main_operation_item layout, which SugarAdapter
 * finds through MAPPER.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

//整页的运营位
class MainOperationHolder(view: View) : SugarHolder<MainListBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_operation_item
            }
        }
    }

    private var mIcon: SimpleDraweeView? = null


    init {

        view.setOnClickListener {


        }

    }


    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {


    }


}
