/*
 * Shows a video's local file in the same publish_image_item layout as OneImageItemHolder, with the
 * video button made visible to mark the row as video.
 */
package com.quaranor.zhaocaimao.ui.publish.publish

import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.ImageUtil
import com.quaranor.zhaocaimao.common.util.UriUtil
import com.quaranor.zhaocaimao.ui.publish.video.VideoInfoBean
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

class OneVideoItemHolder constructor(itemView: View) : SugarHolder<VideoInfoBean>(itemView) {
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

	override fun onBindData(itemData: VideoInfoBean, payloads: MutableList<Any>) {
		// There is no blank check or server fallback here: localPath always becomes a file URI
		// loaded resized to 100 by 100.
		ImageUtil.setResizeStaticAnimImageURI(UriUtil.parseUri("file:///" + itemData.localPath), 100, 100, mIcon)
		// Set explicitly so the row does not depend on the layout's default for this button.
		mBtn.visibility = View.VISIBLE
	}
}
