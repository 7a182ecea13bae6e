/*
 * Serializable record of one picture or video in the publish list, tracking local, edited and
 * server paths, upload state, origin and retry count. isUploadSuccess decides whether the item
 * counts as uploaded, and exists whether it still has any local file or server path.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class PicItem implements Serializable {
    /**
     * Fixed at construction; both constructors only allow ITEM_TYPE_IMG or ITEM_TYPE_VIDEO.
     */
    public final int itemType; //0: image 1: video
    public String editPath;//编辑页面完成的图片
    public String path;//本地图片
    public String serverPath;
    public String serverResult;
    public PicState state = PicState.UNKNOW;
    public int fromType;//1：相机，2：相册，3：网络（从编辑进入的）4：编辑页面

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_NETWORK = 3;
    public static final int TYPE_EDIT = 4;
    public String videoPath;
    public String videoServerPath;
    //用于表示重复上传次数
    public int requestCount;

    public static final int ITEM_TYPE_IMG = 0;
    public static final int ITEM_TYPE_VIDEO = 1;

    /**
     * Always builds an image item; the int constructor is the way to get a video item.
     */
    public PicItem(String path, int fromType){
        this.path = path;
        this.fromType = fromType;
        itemType = ITEM_TYPE_IMG;
    }


    /**
     * Any value other than 0 or 1 throws; e.g. itemType 2 raises a RuntimeException naming both
     * allowed values.
     */
    public PicItem(int itemType){
        if (itemType != ITEM_TYPE_IMG && itemType != ITEM_TYPE_VIDEO) {
            throw new RuntimeException("itemType=" + itemType + " must be PicItem.ITEM_TYPE_IMG=0 or PicItem.ITEM_TYPE_VIDEO=1");
        }
        this.itemType = itemType;
    }

    public enum PicState {
        UNKNOW, UPLOADING, SUCCESS, FAIL
    }

    /**
     * Checks in order: SUCCESS state, network origin, then server fields by type. Images need
     * serverPath or serverResult; videos need both serverPath and videoServerPath, so a video with
     * only serverPath and state UPLOADING returns false.
     */
    public boolean isUploadSuccess() {
        if (state == PicState.SUCCESS) {
            return true;
        }
        // Items with a network origin count as uploaded whatever their state.
        if (fromType == TYPE_NETWORK) {
            return true;
        }
        if (itemType == ITEM_TYPE_IMG) {
            return !TextUtils.isEmpty(serverPath)|| !TextUtils.isEmpty(serverResult);
        } else if (itemType == ITEM_TYPE_VIDEO) {
            return !TextUtils.isEmpty(serverPath)&& !TextUtils.isEmpty(videoServerPath);
        }
        return false;
    }

    /**
     * Local files are probed on disk in the order path, editPath, videoPath; a non-empty server
     * path also counts, so an item with only a remote copy still exists.
     */
    public boolean exists() {
        if (path != null && new File(path).exists()) {
            return true;
        }
        if (editPath != null && new File(editPath).exists()) {
            return true;
        }
        if (videoPath != null && new File(videoPath).exists()) {
            return true;
        }
        if (!TextUtils.isEmpty(serverPath) || !TextUtils.isEmpty(videoServerPath)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "PicItem{" +
                "itemType=" + itemType +
                ", editPath='" + editPath + '\'' +
                ", path='" + path + '\'' +
                ", serverPath='" + serverPath + '\'' +
                ", state=" + state +
                ", fromType=" + fromType +
                ", videoPath='" + videoPath + '\'' +
                ", videoServerPath='" + videoServerPath + '\'' +
                ", requestCount=" + requestCount +
                '}';
    }
}
