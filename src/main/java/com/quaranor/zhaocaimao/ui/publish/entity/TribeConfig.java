/*
 * Shared constants for the publish flow: drag states, upload state codes, media type keys, a log
 * tag, and client and product ids. client and productId are non-final statics, so a change made
 * anywhere is seen by every reader.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

public class TribeConfig {
    public static class ReactState {
        public static final int REACT_STATE_NOT_DRAG = 0;//正常状态
        public static final int REACT_STATE_DRAGGING = 1;//拖拽状态
    }
    public static class ItemUploadState{
        /**
         * Upload states are Strings, so compare them with equals rather than ==.
         */
        public static final String ITEM_UPLOAD_DEFAULT = "0";//默认未上传状态
        public static final String ITEM_UPLOAD_SUCCESS = "1";// 上传成功状态
        public static final String ITEM_UPLOAD_FAIL = "2";//上传失败状态
    }

    public static class ReactMedia {
        public static final String TYPE_IMAGE = "image";//图片索引
        public static final String TYPE_VIDEO = "video";//视频索引
        public static final String TYPE_ALBUM = "album";//媒体选择器索引
    }
    public static final String TAG = "tribe_tag";
    public static String client = "12";//客户端ID
    public static String productId = "102";//数据引擎 产品线ID
}
