/*
 * Immutable reply of the auth request, parsed from JSON. A missing "code" gives -1, and optString
 * turns a missing "message", "data" or "filename" into an empty string. The signature is read from
 * "data". WosManager.delete accepts only code 0 with a non-empty auth, so the no-argument failure
 * value is always rejected.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.api;

import org.json.JSONObject;

public class WosAuthResp implements BaseType {

    public final int code;
    public final String message;
    public final String auth;
    public final String fileName;


    public WosAuthResp(JSONObject jsonObject) {
        this.code = jsonObject.optInt("code", -1);
        this.message = jsonObject.optString("message");
        this.auth = jsonObject.optString("data");
        this.fileName = jsonObject.optString("filename");
    }

    public WosAuthResp() {
        this.code = -1;
        this.message = "";
        this.auth = "";
        this.fileName = "";
    }

    @Override
    public String toString() {
        return "WosAuthResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", auth='" + auth + '\'' +
                ", filename='" + fileName + '\'' +
                '}';
    }

}
