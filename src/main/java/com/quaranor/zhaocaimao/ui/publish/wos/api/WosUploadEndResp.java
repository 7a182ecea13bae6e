/*
 * Immutable final reply of an upload, holding a code, a message and the resulting file URL. It is
 * parsed from JSON or built directly, with or without a URL. Each path that has no URL leaves it
 * as an empty string rather than null.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.api;

import android.text.TextUtils;

import org.json.JSONObject;

public class WosUploadEndResp {

    public final int code;
    public final String message;
    public final String url;


    public WosUploadEndResp(JSONObject jsonObject) {
        this.code = jsonObject.optInt("code", -1);
        this.message = jsonObject.optString("message");
        JSONObject jobj = jsonObject.optJSONObject("data");
        if (jobj == null) {
            this.url = "";
        } else {
            // access_url 优先，缺失时退回 url
            String url = jobj.optString("access_url");
            if (TextUtils.isEmpty(url)) {
                url = jobj.optString("url");
            }
            this.url = url;
        }
    }

    public WosUploadEndResp(int code, String message) {
        this.code = code;
        this.message = message;
        this.url = "";
    }

    public WosUploadEndResp(int code, String message, String url) {
        this.code = code;
        this.message = message;
        this.url = url;
    }

    public WosUploadEndResp() {
        this.code = -1;
        this.message = "";
        this.url = "";
    }

    @Override
    public String toString() {
        return "WosUploadEndResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
