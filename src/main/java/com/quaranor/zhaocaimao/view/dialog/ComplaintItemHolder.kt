/*
 * Binds a complaint type to a list row by showing its title, and MAPPER gives the adapter that
 * row's layout.
 */
package com.quaranor.zhaocaimao.view.dialog

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class ComplaintItemHolder(view: View): SugarHolder<ComplaintItemBean>(view) {

    val title: TextView = view.findViewById(R.id.publish_industry_category_item_title)
    /**
     * onBindData leaves this checkbox unchanged.
     */
    val checkBox: CheckBox = view.findViewById(R.id.publish_industry_category_item_icon)

    override fun onBindData(itemData: ComplaintItemBean, payloads: List<Any?>) {
        title.text = itemData.title
    }

    companion object {

        /**
         * JvmField exposes MAPPER to Java callers as a plain static field.
         */
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.complaint_item
            }
        }
    }
}
