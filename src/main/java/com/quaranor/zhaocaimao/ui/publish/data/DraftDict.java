/*
 * Holds draft media in three insertion-ordered maps, video, image and a mixed all map, plus flags;
 * each count helper treats a null map as empty.
 */
package com.quaranor.zhaocaimao.ui.publish.data;

import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.photo.ImageInfoBean;
import com.quaranor.zhaocaimao.ui.publish.video.VideoInfoBean;

import java.util.LinkedHashMap;

public class DraftDict {

	public boolean hasData() {
		return getSize(this.video) > 0 || getSize(this.image) > 0 || getSize(this.all) > 0;
	}

	/**
	 * Returns the size of the first non-empty map in the order image, video, all; e.g. image null
	 * and video with 2 entries gives 2, while all three empty gives 0.
	 */
	public int getImageCount() {
		if (getSize(this.image) != 0) {
			return getSize(this.image);
		}

		if (getSize(this.video) != 0) {
			return getSize(this.video);
		}

		return getSize(this.all);
	}
	private int getSize(LinkedHashMap<String,? extends BaseBean> map) {
		if (map == null) {
			return 0;
		}
		return map.size();
	}
	public LinkedHashMap<String, VideoInfoBean> video;
	public LinkedHashMap<String, ImageInfoBean> image;
	public LinkedHashMap<String, BaseBean> all;

	//标识是否为多图上传
	public boolean multiUploadState;
	public int state = -1;
	public String type = "image";
}
