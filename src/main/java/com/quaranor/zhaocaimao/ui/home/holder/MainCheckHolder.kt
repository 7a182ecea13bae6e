/*
 * Renders a text row with a title and a description. On tap it follows the row's jump target and
 * logs a "main_item_click" event tagged with the row's source. Both the bind and the click read
 * from mainListCheckBean.
 */
package com.quaranor.zhaocaimao.ui.home.holder

import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.UmLog
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.MainListBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MainCheckHolder(view: View) : SugarHolder<MainListBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.main_check_item
            }
        }
    }
    private var mTitle: TextView? = view.findViewById(R.id.tv_title)
    private var mDes: TextView? = view.findViewById(R.id.tv_des)

    init {

        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // With no target the jump is skipped, but the click event below is still logged.
                val jump = mData.mainListCheckBean?.jump
                if (jump != null) {
                    JumpManager.jump(jump)
                }

                val params = HashMap<String, String>()
                // A missing source is sent as an empty string, so the map always gets a non-null
                // value.
                var source = mData?.mainListCheckBean?.source ?: ""
                params.put("source",source)
                UmLog.onEvent("main_item_click", params)
            }

        })
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {

        mTitle?.text = itemData.mainListCheckBean?.title
        mDes?.text = itemData.mainListCheckBean?.desc
    }
}
