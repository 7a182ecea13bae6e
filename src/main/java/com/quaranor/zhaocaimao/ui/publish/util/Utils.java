/*
 * Helpers for the publish flow that read "selectMode" and "source" from the flow data's extras and
 * check that a selection holds an image when one mode requires it. They also delete an uploaded
 * video from WOS storage and then remove its local files. The checks report failure through a
 * toast as well as through the returned boolean.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaranor.zhaocaimao.ui.publish.entity.PicFlowData;
import com.quaranor.zhaocaimao.ui.publish.entity.PicItem;
import com.quaranor.zhaocaimao.ui.publish.wos.WosManager;
import com.quaranor.zhaocaimao.ui.publish.wos.api.WosDeleteResp;
import com.quaranor.zhaocaimao.update.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class Utils {

    public static final String SELECT_MODE_ONLY_IMAGE_OR_VIDEO_WITH_AT_LEAST_ONE_IMAGE = "onlyImageOrVideoWithAtLeastOneImage";
    public static final String SELECT_MODE_ONLY_IMAGE_OR_ONLY_ONE_VIDEO = "onlyImageOrOnlyOneVideo";


    /**
     * Returns "" when the flow data or its extras are null; otherwise it returns whatever the
     * extras hold under "selectMode".
     */
    public static String getSelectMode(PicFlowData picFlowData) {
        return picFlowData != null && picFlowData.getExtras() != null ? picFlowData.getExtras()
                .getString("selectMode") : "";
    }

    /**
     * Any mode other than the at-least-one-image mode passes without looking at the items; only
     * that mode runs the image check, which toasts on failure.
     */
    public static boolean checkBySelectMode(Context context, ArrayList<PicItem> picItems, PicFlowData picFlowData) {
        return !SELECT_MODE_ONLY_IMAGE_OR_VIDEO_WITH_AT_LEAST_ONE_IMAGE.equals(Utils.getSelectMode(picFlowData))
                || checkIsContainsImage(context, picItems);
    }

    /**
     * 必须包含一个图片
     */
    private static boolean checkIsContainsImage(Context context, ArrayList<PicItem> picItems) {
        boolean res = false;
        if (picItems == null || picItems.isEmpty()) {
            ToastUtils.toast("请至少选择一张图片");
        } else {
            for (PicItem item : picItems) {
                // Only itemType 0 satisfies the check, and the loop stops at the first match; a
                // null or empty list fails before the loop.
                if (item.itemType == 0) {
                    res = true;
                    break;
                }
            }
            if (!res)
                ToastUtils.toast("请至少选择一张图片");
        }
        return res;
    }

    /**
     * Returns null and deletes nothing unless the item has a video path and its state is SUCCESS;
     * otherwise the remote delete runs on the io scheduler and the returned Subscription lets the
     * caller unsubscribe.
     */
    public static Subscription deleteWosVideo(PicItem data) {
        if (TextUtils.isEmpty(data.videoPath)) {
            return null;
        }
        if (data.state != PicItem.PicState.SUCCESS) {
            return null;
        }
        //删除无用的视频文件
        File file = new File(data.videoPath);
        return WosManager.delete(file)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WosDeleteResp>() {

                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("", "delete file " + file + " error", e);
                    }

                    @Override
                    public void onNext(WosDeleteResp wosDeleteResp) {
                        Log.d("", "delete file " + file + ", wosDeleteResp=" + wosDeleteResp);
                        // Local files are removed only after the remote delete answers with code
                        // 0, so any other code or an error leaves them on disk.
                        if (wosDeleteResp.code == 0) {
                            file.delete();
                            // path 对应的本地文件一并删除
                            if (!TextUtils.isEmpty(data.path)) {
                                new File(data.path).delete();
                            }
                        }
                    }
                });
    }

    /**
     * The empty string is the result both when the data or extras are missing and when the key is
     * absent.
     */
    public static String getSource(PicFlowData picFlowData) {
        String source = "";
        if (picFlowData == null || picFlowData.getExtras() == null) {
            return source;
        }
        return picFlowData.getExtras().getString("source", source);
    }
}
