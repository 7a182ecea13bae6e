/*
 * Serializable holder for a media selection: selected paths and their count, per-item upload
 * states, a path to show, media type, origin code, folder, request code and two flags. Each field
 * is private behind a plain getter and setter; only UploadItemState.getPath adds logic.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BigPicBean implements Serializable{
	
	/**
	 * Fixed so serialized instances keep matching this class after edits that do not change its
	 * serialized fields.
	 */
	private static final long serialVersionUID = -445781267145883819L;
	/**
	 * Kept apart from selects; nothing here keeps it equal to selects.size().
	 */
	private int selectCount ;
	/**
	 * The setter stores the given list reference itself, so later changes the caller makes to that
	 * list show through here.
	 */
	private ArrayList<String> selects;
	private ArrayList<UploadItemState> selectUploadStateList;
	private String picShowPath;
	private String mediaType;
	private int from;
	private String folder;
	private boolean hasSelectVideo= false;
	
	private boolean isNeedQueryFromDatabase = false;
	
	private int requestCode;

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public ArrayList<String> getSelects() {
		return selects;
	}
	public void setSelects(ArrayList<String> selects) {
		this.selects = selects;
	}
	public String getPicShowPath() {
		return picShowPath;
	}
	public void setPicShowPath(String picShowPath) {
		this.picShowPath = picShowPath;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public boolean isNeedQueryFromDatabase() {
		return isNeedQueryFromDatabase;
	}

	public void setNeedQueryFromDatabase(boolean needQueryFromDatabase) {
		isNeedQueryFromDatabase = needQueryFromDatabase;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isHasSelectVideo() {
		return hasSelectVideo;
	}

	public void setHasSelectVideo(boolean hasSelectVideo) {
		this.hasSelectVideo = hasSelectVideo;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	public ArrayList<UploadItemState> getSelectUploadStateList() {
		return selectUploadStateList;
	}

	public void setSelectUploadStateList(ArrayList<UploadItemState> selectUploadStateList) {
		this.selectUploadStateList = selectUploadStateList;
	}

	/**
	 * Serializable as well, since it is stored inside selectUploadStateList and the outer bean
	 * serializes that list.
	 */
	public static class UploadItemState implements Serializable{

		private static final long serialVersionUID = -9111317789906848257L;
		private String path ;
		private String serverUrl;
		private String state ;
		private String id;

		public String getPath() {
			// Falls back to serverUrl when path is null or empty; e.g. path "" with serverUrl set
			// returns serverUrl, while getServerUrl still returns the raw field.
			return TextUtils.isEmpty(path) ? serverUrl : path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getServerUrl() {
			return serverUrl;
		}

		public void setServerUrl(String serverUrl) {
			this.serverUrl = serverUrl;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
