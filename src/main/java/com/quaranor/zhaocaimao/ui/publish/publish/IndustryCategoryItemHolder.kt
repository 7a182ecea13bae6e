/*
 * Binds an IndustryCategoryItemBean into a row with a title and a check box, and keeps the row's
 * selected state matched to the check box. A Boolean payload changes only the selection and leaves
 * the title as it is. A full bind with no payloads sets both the title and the selection from
 * checked.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class IndustryCategoryItemHolder(view: View) : SugarHolder<IndustryCategoryItemBean>(view) {
    companion object {
        /**
         * Supplies the row layout that this holder binds to.
         */
        @JvmField
        var MAPPER = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.publish_industry_category_item
            }
        }
    }

    val title: TextView = findViewById(R.id.publish_industry_category_item_title)
    val checkBox: CheckBox = findViewById(R.id.publish_industry_category_item_icon)

    override fun onBindData(itemData: IndustryCategoryItemBean, payloads: MutableList<Any>) {
        // Only the first payload is read, and a payload that is not a Boolean leaves the row
        // unchanged.
        if (payloads.isNotEmpty()) {
            val payload = payloads.firstOrNull()
            (payload as? Boolean)?.let {
                if (it) {
                    itemView.isSelected = true
                    checkBox.isChecked = true
                } else {
                    itemView.isSelected = false
                    checkBox.isChecked = false
                }
            }
        } else {
            title.text = itemData.title
            if (itemData.checked) {
                itemView.isSelected = true
                checkBox.isChecked = true
            } else {
                itemView.isSelected = false
                checkBox.isChecked = false
            }
        }
    }

}
