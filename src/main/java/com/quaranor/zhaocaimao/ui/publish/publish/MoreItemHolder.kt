/*
 * Row holder for MoreItemBean that inflates publish_more_add_item through MAPPER and binds no
 * data, so the row only shows its static layout.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.view.View
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class MoreItemHolder constructor(itemView: View) : SugarHolder<MoreItemBean>(itemView) {
	companion object {
		@JvmField
		var MAPPER: Mapper = object : Mapper {
			override fun getItemViewLayout(): Int {
				return R.layout.publish_more_add_item
			}
		}
	}

	override fun onBindData(itemData: MoreItemBean, payloads: MutableList<Any>) {
		
	}
}
