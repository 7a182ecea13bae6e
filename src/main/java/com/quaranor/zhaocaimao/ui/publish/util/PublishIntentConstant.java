/*
 * Shared request codes, a result code and Intent extra keys for the publish screens: camera, image
 * preview, video, permissions, selections and picture extras.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

public interface PublishIntentConstant {
    int STORE_PERMISSION_REQUEST_CODE = 1124;
    int CAMERA_PERMISSION_REQUEST_CODE = 1123;
    int PUBLISH_CAMERA_REQUEST_CODE = 1000;
    int PUBLISH_IMAGE_PREVIEW_REQUEST_CODE = 1001;
    int PUBLISH_VIDEO_REQUEST_CODE = 1002;
    int PUBLISH_VIDEO_RESULT_CODE = 1003;

    /**
     * Extras are matched by plain string, so senders and receivers must both use these constants.
     */
    String EXTRA_CAMERA_SAVE_PATH = "extra_camera_save_path";
    String EXTRA_CAMERA_ALBUM_PATH = "extra_camera_album_path";

    String KEY_SELECT_LIST = "key_select_list";
    String KEY_IS_FROM_RECORD = "isFromRecord";
    String KEY_PIC_EXTRA = "key_big_pic_extra";
    String KEY_NEW_PIC_EXTRA = "key_big_new_pic_extra";
    /**
     * 视频预览地址key
     */
    String KEY_VIDEO_PREVIEW = "videoPath";
    String KEY_IS_PREVIEW_RN_VIDEO = "isPreviewRnVideo";
    String KEY_IS_CODEC = "isCodec";
}
