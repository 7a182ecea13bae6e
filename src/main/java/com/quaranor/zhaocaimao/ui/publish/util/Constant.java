/*
 * Holds shared string keys, integer request and result codes, and a relative upload folder path
 * for the publish package.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

public class Constant {
    public static final String KEY_CONFIG = "config";
    public static final String VIDEO_UPLOAD_DIR = "zhaocaimao/videoupload";
    /**
     * The two codes differ, 1 and 2, so a check on one never matches the other.
     */
    public static class VideoSelect {
        public static final int REQUEST_VIDEO_CODE = 1;
        public static final int RESULT_VIDEO_SELECT_CODE = 2;
    }


    public static class ResultKey {
        public static final String KEY_CALLBACK = "callback";
        public static final String KEY_DATA ="data";
    }



    public static class Publish{
        public static final String PIC_CDN_SERVER = "";
    }

    public static class Detail {
        public static final String PREVIOUS_DATE = "tribe_previous_date";
        public static final String ADMIRE_TODAY_SHOW = "tribe_today_show";
    }

}
