/*
 * Immutable reply to starting a sliced upload. The code and message are read from the top level,
 * and the session and slice size from the object nested under "data". A missing session becomes an
 * empty string.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.api;

import org.json.JSONObject;

public class WosSliceUploadInitResp {

    public final int code;
    public final String message;
    public final String session;
    public final int sliceSize;

    public WosSliceUploadInitResp(JSONObject jsonObject) {
        this.code = jsonObject.optInt("code", -1);
        this.message = jsonObject.optString("message");
        JSONObject jobj = jsonObject.optJSONObject("data");
        if (jobj != null) {
            this.session = jobj.optString("session");
            // The slice size falls back to 1024 * 1024 = 1048576 both when "slice_size" is absent
            // and when "data" is missing, matching the no-argument constructor; a value that is
            // present is taken as is, even 0.
            this.sliceSize = jobj.optInt("slice_size", 1024 * 1024);
        } else {
            this.session = "";
            this.sliceSize = 1024 * 1024;
        }
    }

    public WosSliceUploadInitResp() {
        this.code = -1;
        this.message = "";
        this.session = "";
        this.sliceSize = 1024*1024;
    }

    @Override
    public String toString() {
        return "WosSliceUploadInitResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", session='" + session + '\'' +
                ", sliceSize=" + sliceSize +
                '}';
    }

}
