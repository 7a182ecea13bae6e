/*
 * Shows one image in the publish_image_item layout, which it shares with OneVideoItemHolder, and
 * hides the video button on every bind.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ImageUtil
import com.quaranor.zhaocaimao.common.util.UriUtil
import com.quaranor.zhaocaimao.common.util.setViewData
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class OneImageItemHolder constructor(itemView: View) : SugarHolder<ImageInfoBean>(itemView) {
	private var mIcon: SimpleDraweeView = findViewById(R.id.publish_one_image)
	private var mBtn: ImageView = findViewById(R.id.publish_one_video_btn)

	companion object {
		@JvmField
		var MAPPER: Mapper = object : Mapper {
			override fun getItemViewLayout(): Int {
				return R.layout.publish_image_item
			}
		}
	}

	override fun onBindData(itemData: ImageInfoBean, payloads: MutableList<Any>) {
		if (!itemData.localPath.isNullOrBlank()) {
			ImageUtil.setResizeStaticAnimImageURI(UriUtil.parseUri("file:///" + itemData.localPath), 100, 100, mIcon)
		}else if(!itemData.serverUrl.isNullOrBlank()){
			mIcon.setViewData(itemData.serverUrl)
		}
		// Hidden here because the shared layout also serves video rows.
		mBtn.visibility = View.GONE
	}
}
