/*
 * Nested holders group compression, storage, duration filter and result message settings, next to
 * top-level limits, source and accepted-type lists.
 */
package com.quaranor.zhaocaimao.ui.publish.data;

import java.util.ArrayList;

/**
 * 图片发布通道的配置信息，按类别拆分，方便后续读取
 */
public class PFMConfig {
	public static class Compress {
		public int codec = 1;
		public String dpi;
		public String bitRate;
	}
	
	public static class Wos {
		public String wosurl;
		public String tokenServer;
		public String bucket;
		public String appid;
	}

	public static class Filter {
		public double maxDuration;
		public double minDuration;
	}

	public static class RulesMsg {
		public String publishSuccessMsg = "";//成功后动态配置提示语
		public String publishErrorMsg = "";//失败后动态配置提示语
		public int enableSuccessWindow;
		public int enableErrorWindow;
		public int enableLoadingWindow;
	}

	/**
	 * Defaults to 9 until a config assigns another value.
	 */
	public int imageMax = 9;

	public String imageUploadServer;

	public String pageType;

	/**
	 * Starts as an empty list rather than null, so reading it before config is loaded gives no
	 * entries.
	 */
	public ArrayList<String> entrace = new ArrayList<>();

	public String bl_source = "";

	public ArrayList<String> accept = new ArrayList<>(); //后台字段
	
	/**
	 * These four holders start as null until assigned, so readers must check before reaching into
	 * them.
	 */
	public Compress compress;
	public Wos wos;
	public Filter filter;//视频过滤时长
	public RulesMsg rulesMsg;
}
