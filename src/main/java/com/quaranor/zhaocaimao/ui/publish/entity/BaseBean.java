/*
 * Base media item for the image and video beans, holding paths, upload status and progress
 * strings, and an equality based on those paths.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

import android.text.TextUtils;

import java.util.Objects;

public class BaseBean {
	public static final int ITEM_NORMAL = 0;
	public static final int ITEM_CAMERA = 1;
	public String id;
	public String localPath;//同意图片本地Path为localPath
	public String serverUrl;
	public int type = ITEM_CAMERA;
	public boolean isChecked = false;
	public String status = "0"; //上传状态
	public String progress = "0"; //上传进度
	//是否为已编辑图片
	public boolean isEditData = false;
	public int viewType = ITEM_NORMAL;
	public boolean isAvailable = true;

	/**
	 * If the preferred field is null the other one is returned; e.g. isEditData true, serverUrl
	 * null and localPath "/a.jpg" returns "/a.jpg".
	 */
	public String getPath() {
		//已编辑数据优先取serverUrl，否则优先取localPath
		String path = isEditData ? this.serverUrl : this.localPath;
		return path == null ? isEditData ? this.localPath : this.serverUrl : path;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		// Exact class comparison means an instance of a subclass never equals one of another
		// class, even with the same paths.
		if (o == null || getClass() != o.getClass()) return false;

		BaseBean baseBean = (BaseBean) o;

		// A matching non-null localPath is enough even when serverUrls differ; failing that, a
		// non-empty, matching serverUrl is needed.
		if (localPath != null && localPath.equals(baseBean.localPath))
			return true;
		// With serverUrl null or empty the beans are unequal here, so two beans whose paths are
		// both null match only when they are the same instance.
		if (TextUtils.isEmpty(serverUrl))
			return false;
		return serverUrl.equals(baseBean.serverUrl);
	}

	@Override
	public int hashCode() {
		// equals can match through either localPath or serverUrl, so only a constant stays consistent with it
		return 1;
	}
}
