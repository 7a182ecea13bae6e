/*
 * Parses a precheck reply from JSON into public fields; code defaults to -1 when absent, and the
 * rest is read from the nested data object. When data is missing, allhit is 0 and uploadparts
 * stays null, which SliceUploader reads as no parts to send. When data exists, uploadparts is
 * always a list, empty if the array is absent or empty.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.upload;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadPreCheckResult {
    public final int code;
    public final String message;

    public int allhit;
    public String session;
    public int slice_size;
    public ArrayList<UploadPart> uploadparts;
    public String url;


    public UploadPreCheckResult(JSONObject responseJson) {
        this.code = responseJson.optInt("code", -1);
        this.message = responseJson.optString("message");

        final JSONObject data = responseJson.optJSONObject("data");
        // Without a data object, session, slice_size and url keep their defaults of null and 0.
        if (data == null) {
            allhit = 0;
        } else {
            allhit = data.optInt("allhit");
            session = data.optString("session");
            slice_size = data.optInt("slice_size");
            url = data.optString("url");
            uploadparts = new ArrayList<>();
            final JSONArray array = data.optJSONArray("uploadparts");
            if (array != null && array.length() != 0) {
                final int length = array.length();
                for (int i = 0; i < length; i++) {
                    final JSONObject object = array.optJSONObject(i);
                    final UploadPart uploadPart = new UploadPart();
                    uploadPart.offset = object.optInt("offset");
                    uploadPart.datalen = object.optInt("datalen");
                    uploadPart.datasha = object.optString("datasha");

                    uploadparts.add(uploadPart);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "UploadPreCheckResult=" + "{" + "'code':" + code
                + "'message':" + message
                + "'allhit':" + allhit
                + "'session':" + session
                + "'slice_size':" + slice_size
                + "'uploadparts':" + uploadparts;
    }

    /**
     * One slice as described in the reply: start offset, byte length and hash string.
     */
    public static class UploadPart {
        public int offset;
        public int datalen;
        public String datasha;
    }
}
