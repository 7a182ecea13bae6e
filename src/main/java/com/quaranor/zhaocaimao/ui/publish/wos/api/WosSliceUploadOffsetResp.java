/*
 * Immutable reply to a slice-upload offset query. The code and message are read from the top
 * level, and the session, offset and data length from the object under "data". It can also be
 * built directly from all five values, or as a failure value with code -1.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.api;

import org.json.JSONObject;

public class WosSliceUploadOffsetResp {

    public final int code;
    public final String message;
    public final String session;
    public final int offset;
    public final int dataLen;


    public WosSliceUploadOffsetResp(int code, String message, String session, int offset, int dataLen) {
        this.code = code;
        this.message = message;
        this.session = session;
        this.offset = offset;
        this.dataLen = dataLen;
    }

    public WosSliceUploadOffsetResp(JSONObject jsonObject) {
        this.code = jsonObject.optInt("code", -1);
        this.message = jsonObject.optString("message");

        JSONObject jobj = jsonObject.optJSONObject("data");
        if (jobj != null) {
            this.session = jobj.optString("session");
            // Offset and length default to -1, not 0, when absent or when "data" is missing, so a
            // real offset of 0 stays distinct from no answer; the JSON key is the lower-case
            // "datalen".
            this.dataLen = jobj.optInt("datalen", -1);
            this.offset = jobj.optInt("offset", -1);
        } else {
            this.session = "";
            this.dataLen = -1;
            this.offset = -1;
        }
    }

    public WosSliceUploadOffsetResp() {
        this.code = -1;
        this.message = "";
        this.session = "";
        this.dataLen = -1;
        this.offset = -1;
    }

    @Override
    public String toString() {
        return "WosSliceUploadOffsetResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", dataLen=" + dataLen +
                ", session='" + session + '\'' +
                ", offset=" + offset +
                '}';
    }

}
