/*
 * Immutable reply of a delete request, holding a code and a message, either parsed from JSON or
 * given directly. A missing "code" parses as -1, the same as the no-argument constructor, and a
 * missing "message" as an empty string.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.api;

import org.json.JSONObject;

public class WosDeleteResp {

    public final int code;
    public final String message;

    public WosDeleteResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public WosDeleteResp(JSONObject jsonObject) {
        this.code = jsonObject.optInt("code", -1);
        this.message = jsonObject.optString("message");
    }

    public WosDeleteResp() {
        this.code = -1;
        this.message = "";
    }

    @Override
    public String toString() {
        return "WosDeleteResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

}
