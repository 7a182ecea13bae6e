/*
 * Collects the MediaStore pieces for scanning external images and videos: content URIs, column
 * projections, newest-first sort orders and a MIME-type filter. The filter string holds one
 * placeholder, so each query through it matches a single type taken from videoSlection.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

import android.net.Uri;
import android.provider.MediaStore;

public class MediaQuery {
    public final static Uri VIDEO_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public final static Uri IMAGE_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static final String[] VIDEO_PROJECTION = new String[] {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            "duration", /*MediaStore.Video.VideoColumns.DURATION*/
            "resolution", /*MediaStore.Video.VideoColumns.RESOLUTION*/
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,  //取相册文件夹名称
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.WIDTH,
    };


    public static final String[] IMAGE_PROJECTION = new String[] {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //bucket name like camera
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH,
    };

    /**
     * DESC on DATE_TAKEN puts the most recently taken items first.
     */
    public static final String videoSortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
    public static final String imageSortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    /**
     * A selection string despite its name; its single "?" is bound to one element of videoSlection
     * as the selection argument.
     */
    public static final String videoWhereArgs =  MediaStore.Video.Media.MIME_TYPE + "=?";

    /**
     * Matched exactly by "=", so a file stored under a different spelling of its MIME type is not
     * returned.
     */
    public static final String[] videoSlection = new String[] {
            "video/mp4",
            "video/3gp",
            "video/avi",
            "video/rmvb",
            "video/vob",
            "video/flv",
            "video/mkv",
            "video/mov",
            "video/mpg"
    };
}
