/*
 * Holds video upload settings as public fields, with codec starting at 1.
 */
package com.quaranor.zhaocaimao.ui.publish.data;

import java.util.List;

public class CommonVideoSelectBean {
	public int codec = 1;
	public String wosurl;
	public String signServer;
	public String callback;
	public String appid;
	public String dpi; //配置的具体参数
	public String bitRate; //配置的具体参数
	public String bucket;
	public double maxDuration;
	public double minDuration;
	public List<String> accept;

	@Override
	public String toString() {
		// Labels signServer as tokenServer and omits codec, bitRate, callback and accept, so the
		// summary shows only part of the object.
		return "WOS配置: " +
				"appid=" + appid +   //视频云appid
				" tokenServer=" + signServer +  //鉴权服务器签名接口
				" wosurl=" + wosurl +    //视频云下载host
				" bucket=" + bucket +    //视频云bucket
				" dpi=" + dpi +
				" maxDuration=" + maxDuration +
				" minDuration=" + minDuration;
	}
}
