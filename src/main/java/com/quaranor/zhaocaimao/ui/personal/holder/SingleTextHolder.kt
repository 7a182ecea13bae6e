/*
 * Binds one title line of the personal page, taken from PersonCenterItemDataBean, and colours it
 * by the TextView's selected state.
 */
package com.quaranor.zhaocaimao.ui.personal.holder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.ui.personal.databean.PersonCenterItemDataBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class SingleTextHolder(view: View) : SugarHolder<PersonCenterItemDataBean>(view) {

    companion object {
        @JvmField
        var MAPPER: Mapper = object : Mapper {
            override fun getItemViewLayout(): Int {
                return R.layout.personal_one_text_item
            }
        }
    }

    var tvTitle: TextView = view.findViewById(R.id.one_text_title)

    override fun onBindData(itemData: PersonCenterItemDataBean, payloads: MutableList<Any>) {
        setViewData(tvTitle,itemData.title)
        // Selection comes from the view itself; this bind never changes it, so the colour reflects
        // whatever state the view already has.
        if (tvTitle.isSelected) {
            tvTitle.setTextColor(Color.parseColor("#FF4A22"))
        } else {
            tvTitle.setTextColor(Color.parseColor("#333333"))
        }

    }

}
